/*
 * Stand-in for a Facebook Graph API response; none arrives here.
 */
package com.facebook;

public class GraphResponse {
}
