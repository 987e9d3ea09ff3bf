/*
 * Callback that receives a d_2 request together with its i_2 response.
 */
package callback;

import c2.d_2;

import r2.i_2;

public interface Listener<T> {
    void onResult(d_2 request, i_2 response);
}
