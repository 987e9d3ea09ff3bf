/*
 * An editor screen for a buildable object made of layers of image pieces. loadXML reads bounds, a
 * mailbox position, walk-path points and layers of pieces from an XML file into hutObj and
 * islandObj; saveXML writes the same tags and attributes back. populateTreeListLayers builds a
 * tree with one node per layer and one child node per piece. refreshTreeListLayers then colours
 * those nodes and re-selects them from curLayerIndex, curPieceIndex, selectAndMoveMode and
 * selectedPieces. Both tree methods assume that root node l stands for layer l of hutObj.
 */
package com.torrenix.island;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

public class BuildableEditorScreen extends AbstractScreen {
	/**
	 * Receives the layers built by loadXML: the first layer goes before its back group and later
	 * layers go into its main group.
	 */
	private IslandObject islandObj;
	/**
	 * Owns the list of BuildLayer groups; the index of each layer in that list is the layer number
	 * used by the tree, the XML and curLayerIndex.
	 */
	public BuildableObject hutObj;
	
	//A tree node for layers, used by populateTreeListLayers()
	public class LayerNode extends Tree.Node<PieceNode, Integer, Label> {
		public LayerNode(int i) {
			// The node's value is the layer index, and its label shows that index.
			super(new Label("Layer(" + i + ")", islandGame.editorSkin, "small"));
			setValue(i);
			((Label)getActor()).setText(((Label)getActor()).getText()+"                                                                       ");
		}
	}
	
	//A tree node for build pieces, used by populateTreeListLayers()
	public class PieceNode extends Tree.Node<LayerNode, BuildPiece, Label> {
		public PieceNode(BuildPiece p) {
			// The node's value is the piece itself, so Tree.findNode(piece) can later find this
			// node by identity or equals.
			super(new Label(p.getAssetFilename(), islandGame.editorSkin, "small"));
			setValue(p);
			((Label)getActor()).setText(((Label)getActor()).getText()+"                                                                       ");
		}
	}
	
	LoadDialog loadDialog;
	private Slider sliderCurPhaseNum;
	private Label lblTotalPieces, lblPhaseAlpha, lblMaxPhase, lblRotation, lblBrightness, lblPhaseNum, lblX, lblY, lblScaleX, lblScaleY, lblLayerYSortPos;
	private TextField txtXMLFilename, txtCurPhaseNum, txtX, txtY, txtScaleX, txtScaleY, txtRotation, txtBrightness, txtPhaseAlpha, txtCurBuildPiece, txtLayerYSortPos, txtPhaseNum;
	private TextButton btnSave, btnLoad, btnZoomIn, btnZoomOut, btnPanUp, btnPanRight, btnPanDown, btnPanLeft, btnBounds, btnPhaseSelectAbove, btnPhaseSelectBelow, btnSel,
	btnPhaseShiftSelectedUp, btnPhaseShiftSelectedDown, btnPath, btnAddLayer, btnDeleteLayer, btnCyclePiecePrev, btnCyclePieceNext, btnCastaway, btnMailbox, btnTranslate, btnScale, btnRotate, btnZ, btnYSortPos;
	private CheckBox chkPhased, chkUnphased, chkShowYSortPos;
	private YesNoDialogEditor saveYesNoDlg, loadYesNoDlg, deleteLayerYesNoDlg;
	private Land land;
	private Fire fire;
	private CampfireLogs campfireLogs;
	private Castaway castaway;
	private Mailbox mailbox;
	private TreeObject tree;
	public static final int RIGHT = 0, LEFT = 1, UP = 2, DOWN = 3;
	private boolean panUp, panRight, panDown, panLeft, zoomOut, zoomIn, ctrlMode, shiftMode, boundsMode, leftMousePressed, middleMousePressed, rightMousePressed, hideWaves, rotateCW, rotateCCW, moveUp, moveRight, moveDown, moveLeft;
	private Rectangle rectBounds = new Rectangle();
	private Rectangle rectSelect = new Rectangle();
	public static final int SCREEN_TITLE = 6;
	private int screenToLoad = 0;
	private boolean canClose = false;
	/**
	 * A curPieceIndex of -1 never equals a child index, so refreshTreeListLayers paints no piece
	 * red until one is chosen.
	 */
	private int curLayerIndex = 0, curPieceIndex = -1;
	private boolean selectAndMoveMode = true;
	private Array<String> buildPieceNames = new Array<String>();
	private int curBuildPieceNameIndex = 0;
	private Float phaseAlpha = 0.5f;
	FileHandle fileHandle;
	Group
	groupLayersPanel = new Group(),
	groupPiecePropertiesPanel = new Group(),
	groupPhasePanel = new Group(),
	groupFilePanel = new Group(),
	groupModePanel = new Group(),
	groupCamControls = new Group(),
	groupLayerPropertiesPanel = new Group();
	private int totalPieces = 0;
	private int maxPhase = 0;
	/**
	 * Pieces in this list are re-highlighted as tree selections on every refresh; membership is
	 * tested with equals, not identity.
	 */
	private Array<BuildPiece> selectedPieces = new Array<BuildPiece>();
	private Array<BuildPiece> copiedPieces = new Array<BuildPiece>();
	private Tree<Tree.Node, String> treeListLayers;
	boolean bUpdateHUDAfterResizing;
	private Vector2 p1 = new Vector2(), touchPt = new Vector2();
	public Label lblActionMode;
	InputDialog saveDialog;
	private int selectedPathIndex = 0;
	/**
	 * Filled by loadXML and written by saveXML; each point keeps its position together with a
	 * phase number.
	 */
	private Array<WalkPoint> walkPath = new Array<WalkPoint>();
	private int walkPathPhase = 0;
	Table tablePhase;
	
	public BuildableEditorScreen(IslandGame islandGame) {
		this.islandGame = islandGame;
		snappingModeEnabled = false;
	}
	
	//Loads all of the piece information from an XML file
	private boolean loadXML() {
		Array<BuildLayer> layers = new Array<BuildLayer>();
		Array<BuildPiece> pieces = new Array<BuildPiece>();
		Array<XmlReader.Element> layerElements = new Array<XmlReader.Element>();
		Array<XmlReader.Element> pieceElements = new Array<XmlReader.Element>();
		Iterator<Element> i;
		float x, y, rotation, brightness, scalex, scaley;
		int phaseNum, layerCounter;
		String piecePath;
		Element root = null;
		XmlReader reader = new XmlReader();
		Element e;
		Element pointEl;
		Element mailboxEl;
		Array<XmlReader.Element> walkpaths;
		Array<XmlReader.Element> points;
		Iterator<Element> pointsIterator;
		
		//Erase current pieces before loading from file
		for (int l=0; l<hutObj.getLayers().size; l++)
			hutObj.getLayers().get(l).clear();
		
		//Erase current walkPath before loading from file
		walkPath.clear();
		
		//Load and parses the XML file into root
		try {
			// Pieces and walk path were already emptied above, so a parse failure caught below
			// leaves both empty.
			root = reader.parse(fileHandle);
			
			//Load the rectangle bounds from the XML file
			i = root.getChildrenByName("rectbounds").iterator();
			
			//Loop for each rectbounds tag (though there should only be one)
			while (i.hasNext()) {
				e = i.next();
				// getAttribute without a default throws when the attribute is missing, and
				// parseFloat throws on bad text; either aborts the whole load into the catch. If
				// there are several rectbounds tags, the last one wins.
				rectBounds.set(Float.parseFloat(e.getAttribute("x")), Float.parseFloat(e.getAttribute("y")), Float.parseFloat(e.getAttribute("width")), Float.parseFloat(e.getAttribute("height")));
			}
			
			//Loop for each mailbox tag (though there should only be one)
			i = root.getChildrenByName("mailbox").iterator();
			while (i.hasNext()) {
				// As with rectbounds, the last mailbox tag wins; all three attributes are
				// required.
				mailboxEl = i.next();
				
				// Update mailbox info using the tag attributes
				mailbox.setX(Float.parseFloat(mailboxEl.getAttribute("x")));
				mailbox.setY(Float.parseFloat(mailboxEl.getAttribute("y")));
				mailbox.setLayerNum(Integer.parseInt(mailboxEl.getAttribute("layerNum")));
			}
			
			//Loop for each walkpaths tag (though there should only be one)
			walkpaths = root.getChildrenByName("walkpath");
			i = walkpaths.iterator();
			// Points from every walkpath tag are appended in order to one walkPath, so tags
			// holding 3 and 2 points give a path of 5.
			while (i.hasNext()) {
				e = i.next();
				// This empty iterator is replaced two lines later, before it is used.
				pointsIterator = new Array<XmlReader.Element>().iterator();
				points = e.getChildrenByName("point");
				pointsIterator = points.iterator();
				
				//Loop for each point tag
				while (pointsIterator.hasNext()) {
					// Each point must carry x, y and phaseNum; the phase number is kept with the
					// point.
					pointEl = pointsIterator.next();
					
					// Add a new point to the walkPath using the tag attributes
					walkPath.add(new WalkPoint(new Vector2(Float.parseFloat(pointEl.getAttribute("x")), Float.parseFloat(pointEl.getAttribute("y"))), Integer.parseInt(pointEl.getAttribute("phaseNum"))));
				}
				
				//Clear the points tag elements from memory
				points.clear();
				pointsIterator = null;
				e = null;
			}
			walkpaths.clear();
			walkpaths = null;
			
			//Create/Update layer information
			layerElements = root.getChildrenByName("layer");
			
			//Destroy the old hut and clear the layers
			islandObj.getHut().destroyHut();
			hutObj.getLayers().clear();
			i = layerElements.iterator();
			layerCounter = 0;
			
			//Loop for each layer tag
			while (i.hasNext()) {
				// layerCounter is the index of the layer being filled, so the pieces of the n-th
				// layer tag go into layer n. YSortPos is optional and defaults to 0, while every
				// piece attribute below is required.
				e = i.next();
				
				//Create a new layer
				hutObj.getLayers().add(new BuildLayer());
				
				//Add the new layer to the island object
				if (layerCounter == 0) // First layer is placed before the background group
					islandObj.addActorBefore(islandObj.getBackGroup(), hutObj.getLayers().get(layerCounter));
				else                   // All subsequent layers are placed in the main group
					islandObj.getMainGroup().addActor(hutObj.getLayers().get(layerCounter));
				
				//Set the layer YSortPos from the layer attribute
				hutObj.getLayers().get(layerCounter).setYSortPos(Float.parseFloat(e.getAttribute("YSortPos", "0")));
				
				pieceElements = e.getChildrenByName("piece");
				
				//Loop for each piece tag
				Iterator<Element> j = pieceElements.iterator();
				Element f;
				while (j.hasNext()) {
					f = j.next();
					// A missing or unparsable piece attribute throws here, leaving the layers
					// built so far in place and returning false.
					piecePath = f.getAttribute("assetFilename");
					x = Float.parseFloat(f.getAttribute("x"));
					y = Float.parseFloat(f.getAttribute("y"));
					rotation = Float.parseFloat(f.getAttribute("rotation"));
					phaseNum = Integer.parseInt(f.getAttribute("phaseNum"));
					brightness = Float.parseFloat(f.getAttribute("brightness"));
					scalex = Float.parseFloat(f.getAttribute("scalex"));
					scaley = Float.parseFloat(f.getAttribute("scaley"));
					
					//Add a new build piece to the current layer using the attributes from the current piece tag
					hutObj.getLayers().get(layerCounter).addActor(new BuildPiece(islandGame, piecePath, x, y, rotation, phaseNum, brightness, scalex, scaley));
				}
				// The counter only advances after a layer and all its pieces are added.
				layerCounter++;
			}
			
			//Highlight the top-most piece
			highlightTopMostPiece();
			
			//Apply the phases to all pieces before updating the HUD
			phaseAllPieces();
			
			//Refresh the HUD
			updateHUD();
			
			//Clear the XML elements from memory
			layerElements.clear();
			layerElements = null;
			pieceElements.clear();
			pieceElements = null;
			e = null;
			walkpaths = null;
			reader = null;
			return true;
		} catch (Exception e1) {
			// Any failure, including NumberFormatException, ends up here; values already applied
			// to rectBounds, mailbox and walkPath stay as set.
			e1.printStackTrace();
			return false;
		}
	}
	
	//Populate the overview tree with layers and pieces
	private void populateTreeListLayers() {
		// Removes all previous layer and piece nodes, so the tree always mirrors the current
		// layers.
		treeListLayers.clearChildren(); // Clear the previous tree
		LayerNode layerNode;
		PieceNode pieceNode;
		BuildPiece curPiece = null;
		
		for (int l=0; l<hutObj.getLayers().size; l++) { //Enumerate layers
			// The node value l ties root node l to hutObj layer l; refreshTreeListLayers relies on
			// this by calling getRootNodes().get(l).
			layerNode = new LayerNode(l); //Prepare layerNode
			treeListLayers.add(layerNode); //Add the node to the tree
			
			if (curLayerIndex == l)
				treeListLayers.getSelection().add(treeListLayers.getRootNodes().get(l));
			
			if (hutObj.getLayers().get(l).hasChildren()) { //If this layer has pieces...
				//Skip a missing layer or one that is a Mailbox
				Actor layer = hutObj.getLayers().get(l);
				if (layer!=null && !layer.getClass().equals(Mailbox.class))  {
					//Enumerate pieces
					for (int p=0; p<hutObj.getLayers().get(l).getChildren().size; p++) { //Enumerate pieces
						// Every child of a layer is cast to BuildPiece, so any other actor type
						// would throw ClassCastException here.
						curPiece = (BuildPiece)hutObj.getLayers().get(l).getChild(p); //Set curPiece
						pieceNode = new PieceNode(curPiece); //Prepare pieceNode
						layerNode.add(pieceNode); //Add the node to the tree
						
						// peek returns the piece node just added, the one that matches curPiece.
						if (selectedPieces.contains(curPiece, false))
							treeListLayers.getSelection().add(layerNode.getChildren().peek());
					}
				}
			}
		}
		treeListLayers.pack();
		// Because the selection is emptied after the loop, the additions above do not survive this
		// call; refreshTreeListLayers rebuilds the selection from selectedPieces.
		treeListLayers.getSelection().clear(); // Reset the selection variable
	}
	
	private void refreshTreeListLayers() {
		// The selection starts empty and is rebuilt only from selectedPieces, so tree clicks that
		// are not in that list are dropped.
		treeListLayers.getSelection().clear();
		BuildPiece curPiece;
		
		for (int l=0; l<hutObj.getLayers().size; l++) { //Enumerate layers
			/* Style the tree list */
			
			//If the current layer is being edited
			if (curLayerIndex==l && treeListLayers.getRootNodes().size > 0) {
				//If we're in "Select Piece" mode
				if (selectAndMoveMode)
					treeListLayers.getRootNodes().get(l).getActor().setColor(Color.GREEN);
				else
					treeListLayers.getRootNodes().get(l).getActor().setColor(Color.RED);
			}
			else if (curLayerIndex!=l && treeListLayers.getRootNodes().size > 0)
				treeListLayers.getRootNodes().get(l).getActor().setColor(Color.WHITE);
			
			if (hutObj.getLayers().get(l).hasChildren()) { //If this layer has pieces...
				//Enumerate pieces
				for (int p=0; p<hutObj.getLayers().get(l).getChildren().size; p++) { //Enumerate pieces
					curPiece = (BuildPiece)hutObj.getLayers().get(l).getChild(p); //Set curPiece
					
					/* Style the tree list */
					
					//If the piece has a node in the tree
					if (treeListLayers.getRootNodes().get(l).findNode(curPiece) != null) {
						// Only the child index is compared, so with curPieceIndex 2 the third
						// piece is red in every layer where it has a node. A Mailbox child never
						// gets reset to white by the next branch.
						if (!selectAndMoveMode && curPieceIndex==p) //If we're in "Set Piece Properties" mode
							treeListLayers.getRootNodes().get(l).findNode(curPiece).getActor().setColor(Color.RED);
						else if (!hutObj.getLayers().get(l).getChild(p).getClass().equals(Mailbox.class))
							treeListLayers.getRootNodes().get(l).findNode(curPiece).getActor().setColor(Color.WHITE);
					}
					
					//If this piece has been selected, highlight it in the tree list to mimic selection
					if (selectedPieces.contains(curPiece, false) && treeListLayers.getRootNodes().get(l).findNode(curPiece) != null)
						treeListLayers.getSelection().add(treeListLayers.getRootNodes().get(l).findNode(curPiece));
				}
			}
		}
	}
	
	private boolean saveXML(FileHandle xmlFilename) {
		BuildPiece curPiece;
		// Passing false to writer() replaces any existing file content rather than appending.
		Writer writer = xmlFilename.writer(false); //Instantiate writer for later
		XmlWriter xmlWriter = new XmlWriter(writer); //Instantiate xmlWriter for later
		
		try {
			// The tag order and attribute names match what loadXML reads, so saving and then
			// loading restores the same layers, piece order and walk path.
			xmlWriter.element("root"); //Write the root tag
			
			// Write rectBounds tag
			xmlWriter.element("rectbounds").attribute("x", rectBounds.x).attribute("y", rectBounds.y).attribute("width", rectBounds.width).attribute("height", rectBounds.height).pop();
			
			// Write mailbox tag
			xmlWriter.element("mailbox").attribute("x", mailbox.getX()).attribute("y", mailbox.getY()).attribute("layerNum", mailbox.getLayerNum()).pop();
			
			// Write walkPath points tag
			xmlWriter.element("walkpath");
			// All points go into a single walkpath tag, even if the loaded file had several.
			for (int i=0; i<walkPath.size; i++)
				xmlWriter.element("point").attribute("x", walkPath.get(i).x).attribute("y", walkPath.get(i).y).attribute("phaseNum", walkPath.get(i).getPhaseNum()).pop();
			// Closes the walkpath tag; every element() above is paired with a pop() so the nesting
			// stays balanced.
			xmlWriter.pop();
			
			//Enumerate layers
			for (int p=0; p<hutObj.getLayers().size; p++) {
				// A layer tag is written even when the layer is empty, so empty layers keep their
				// index and YSortPos after a reload.
				xmlWriter.element("layer").attribute("YSortPos", hutObj.getLayers().get(p).getYSortPos());
				
				//If there are pieces on this layer
				if (hutObj.getLayers().get(p).hasChildren()) {
					//Enumerate through pieces
					for (int l=0; l<hutObj.getLayers().get(p).getChildren().size; l++) {
						// Pieces are written in child order, which is the order loadXML adds them
						// back in, so draw order is kept.
						curPiece = (BuildPiece)hutObj.getLayers().get(p).getChildren().get(l);
						
						xmlWriter.element("piece").attribute("assetFilename", curPiece.getAssetFilename()).attribute("x", curPiece.getX()).attribute("y", curPiece.getY()).attribute("rotation", curPiece.getRotation()).attribute("phaseNum", curPiece.getPhaseNum()).attribute("brightness", curPiece.getBrightness()).attribute("scalex", curPiece.getScaleX()).attribute("scaley", curPiece.getScaleY()).pop();
					}
				}
				// Closes this layer tag before the next layer starts.
				xmlWriter.pop();
			}
			
			// Closes the root tag opened at the start.
			xmlWriter.pop();
			
			writer.close();
			
			xmlWriter.close();
			
			return true;
		} catch (IOException e) {
			// An IOException here returns false, and the file may hold only part of the document.
			e.printStackTrace();
		}
		return false;
	}
}
