/*
 * A BuildPiece that starts with the "mailbox_empty" image and tracks a full flag plus a letter
 * count that starts at 4. setFull swaps the image between "mailbox_full" and "mailbox_empty"
 * together with the flag. Most other methods only forward to BuildPiece.
 */
package app.game;

public class Mailbox extends BuildPiece {
	
	private boolean full;
	private int letterCount;
	
	public Mailbox(LevelScreen game,float x,float y,int gridCoord) {
		
		super(game,"mailbox_empty",x,y,0,gridCoord,1.0f,.5f,.5f);
		full = false;
		// Nothing here links letterCount to full: setLetterCount never changes the image, and
		// setFull never changes the count.
		letterCount = 4;
	}
	
	public void A(l2.b_2 batch,float parentAlpha) {
		super.A(batch,parentAlpha);
	}
	
	public String getPieceName() {
		return super.getPieceName();
	}
	
	public float getTint() {
		return super.getTint();
	}

	public int getPieceType() {
		return super.getPieceType();
	}
	
	public z2.j_2 getPolygon() {
		return super.getPolygon();
	}
	
	public float getInitialRotation() {
		return super.getInitialRotation();
	}
	
	public float getInitialScaleX() {
		return super.getInitialScaleX();
	}
	
	public float getInitialScaleY() {
		return super.getInitialScaleY();
	}
	
	public float getInitialX() {
		return super.getInitialX();
	}
	
	public float getInitialY() {
		return super.getInitialY();
	}
	
	public void saveInitialState() {
		super.saveInitialState();
	}
	
	public void setPieceImage(String imageName) {
		super.setPieceImage(imageName);
	}

	public void n(float delta) {
		super.n(delta);
	}

	public void setTint(float tint) {
		super.setTint(tint);
	}

	public void setPieceType(int type) {
		super.setPieceType(type);
	}
	
	public int getLetterCount() {
		return this.letterCount;
	}
	
	public boolean isFull() {
		return this.full;
	}
	
	public void setFull(boolean full) {
		
		// The image is set on every call, even when the flag already has the requested value, and
		// always before the flag changes.
		if(full==true) {
			setPieceImage("mailbox_full");
			this.full = true;
		}else {
			setPieceImage("mailbox_empty");
			this.full = false;
		}
	}
	
	public void setLetterCount(int count) {
		this.letterCount = count;
	}
}
