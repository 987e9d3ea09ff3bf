/*
 * Supplies the build-piece editor's tree entries and piece-reset helpers. Layer and piece nodes
 * show a layer number or a piece's asset file name as a small label in a scene2d Tree. A piece
 * node's listener plays a menu click when a touch on it ends. The reset methods walk every layer
 * of hutObj and each layer's children, and unselection also empties the shared selectedPieces
 * list.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.utils.Array;

/**
 * Editor screen members covering the highlight and selection reset for build
 * pieces, and the tree node and input listener types used to list layers and pieces.
 */
public class BuildableEditorScreen extends AbstractScreen{
	public BuildableObject hutObj;
	/**
	 * Pieces currently chosen in the editor; unselectAllPieces empties it after switching off each
	 * piece's debug flag.
	 */
	private Array<BuildPiece> selectedPieces = new Array<BuildPiece>();

	public class PieceNodeListener extends InputListener {
		private float touchX, touchY;
		PieceNode pieceNode;

		public PieceNodeListener (PieceNode pieceNode) {
			this.pieceNode = pieceNode;
		}

		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			touchX = x;
			touchY = y;
			// Returning true makes this listener the target of the rest of this touch, so it
			// receives touchUp, where the click sound plays.
			return true;
		}

		@Override
		public void touchDragged (InputEvent event, float x, float y, int pointer){
			super.touchDragged(event, x, y, pointer);
		}

		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {

			islandGame.playMenuClick();

			super.touchUp(event, x, y, pointer, button);
		}
	};

	public class LayerNode extends Tree.Node<PieceNode, Integer, com.badlogic.gdx.scenes.scene2d.ui.Label>{

		public LayerNode (int layer) {
			super(new Label(E.c_2.c(layer, "Layer(", ")"), islandGame.editorSkin, "small"));
			this.setValue((Integer)layer);
			// Trailing spaces lengthen the label text, widening the label well beyond the layer
			// name.
			this.getActor().setText(this.getActor().getText() + "                                                                       ");
		}
	};

	public class PieceNode extends Tree.Node<LayerNode, BuildPiece, Label>{

		public PieceNode (BuildPiece piece) {
			super(new Label(piece.getAssetFilename(), islandGame.editorSkin, "small"));
			this.setValue(piece);
			this.getActor().setText(this.getActor().getText() + "                                                                       ");
		}
	};

	public void unhighlightAllPieces(){
		for(int i=0; i<hutObj.getLayers().size; i++){
			// Layers with no children are skipped, and every child of the others is set back to
			// white whether or not it was highlighted.
			if(hutObj.getLayers().get(i).hasChildren()){
				for(int j=0; j<hutObj.getLayers().get(i).getChildren().size; j++){
					hutObj.getLayers().get(i).getChildren().get(j).setColor(Color.WHITE);
				}
			}
		}
	}

	public void unselectAllPieces(){
		for(int i=0; i<hutObj.getLayers().size; i++){
			if(hutObj.getLayers().get(i).hasChildren()){
				for(int j=0; j<hutObj.getLayers().get(i).getChildren().size; j++){
					hutObj.getLayers().get(i).getChildren().get(j).setDebug(false);
				}
			}
		}
		selectedPieces.clear();
	}

	@Override
	public void reloadScreen() {}

	@Override
	public void updateUIData() {}

}
