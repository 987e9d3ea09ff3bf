/*
 * Extends z2.n_2 with an int index that starts at 0; the two-argument constructor passes vec to
 * the superclass and sets index.
 */
package app.game;

public class IndexedVector2 extends z2.n_2 {
	private static final long serialVersionUID = 2984083075147937658L;
	private int index = 0;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public IndexedVector2() {
		super();
	}
	
	public IndexedVector2(z2.n_2 vec, int index) {
		super(vec);
		this.index = index;
	}
	
}
