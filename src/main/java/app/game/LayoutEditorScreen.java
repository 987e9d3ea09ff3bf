/*
 * Runs an interactive editor for the layered piece layout of a buildable object placed on an
 * island, and saves and loads that layout as XML under "huts/". create() builds the background
 * stage, whose overridden pointer, key, scroll and per-frame handlers do all editing, and then
 * builds the UI widgets, many of which replay key codes into those same handlers. Selection state
 * is shared by every handler: selectedLayer and selectedPiece point at one piece, selectedPieces
 * holds the multi-selection, and multiSelect says which of the two the edits act on. The text of
 * modeLabel is the current editing mode, and every handler compares it as a string. After most
 * edits, updateSelectionSet rebuilds the layer tree, updateInfoFields refreshes the fields,
 * colours and layout, and updatePhases reapplies phase transparency.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.torrenix.island.BuildableObject;
import com.torrenix.island.IslandObject;
import java.io.IOException;
import java.io.Writer;

/**
 * Each entry of buildable.getLayers() is cast to ItemActor and addressed by its index, so
 * selectedLayer must always be a valid index. Most handlers index it with no range check.
 */
public class LayoutEditorScreen extends GameScreen
{	
	/**
	 * Points at the "huts/" folder while the load dialog is open. On load or save confirmation it
	 * is replaced by "huts/" plus the chosen name, and loadLayout reads from it.
	 */
	j2.a_2 targetFile;
	/**
	 * Read together with inputEnabled. Either one lets a pointer press start a rectangle or a
	 * drag.
	 */
	private boolean editEnabled = false;
	/**
	 * render leaves the screen only when this equals 6 and inputEnabled is set. It resets the
	 * value to 0 first.
	 */
	private int exitRequest = 0;
	
	private IslandObject island;
	private CastawayCharacter castaway;

	/**
	 * Owns the editable layers. It is created in buildIsland, and loadLayout replaces its layer
	 * list.
	 */
	private BuildableObject buildable;

	/**
	 * Set by dragging in bounds mode, drawn by render and written as "rectbounds". Its c and d
	 * fields are saved as width and height.
	 */
	private z2.m_2 boundsRect = new z2.m_2();
	/**
	 * A width and height of exactly zero tell the left-release handler to treat the release as a
	 * click rather than a rubber-band selection. The handler resets the rectangle after every left
	 * release.
	 */
	private z2.m_2 selectionRect = new z2.m_2();

	private i3.j_2 rotationLabel;
	private i3.j_2 xLabel;
	private i3.j_2 yLabel;
	private i3.j_2 phaseNumLabel;
	private i3.j_2 brightnessLabel;
	private i3.j_2 scaleXLabel;
	private i3.j_2 scaleYLabel;
	private i3.j_2 phaseAlphaLabel;
	private i3.j_2 ySortPosLabel;
	
	private i3.u_2 rotationField;
	private i3.u_2 xField;
	private i3.u_2 yField;
	private i3.u_2 phaseNumField;
	private i3.u_2 tintField;
	private i3.u_2 scaleXField;
	private i3.u_2 scaleYField;
	private i3.u_2 phaseAlphaField;
	private i3.u_2 ySortPosField;
	/**
	 * Transparency given to pieces whose phase is above the slider. Its default matches the "0.5"
	 * shown in phaseAlphaField.
	 */
	private Float phaseAlpha = 0.5f;
	
	private i3.d_2 showYSortCheck;
	
	/**
	 * Index into buildable.getLayers(). Adding a layer inserts at this index and deleting removes
	 * this index.
	 */
	private int selectedLayer = 0;
	/**
	 * Index of the single selected piece within selectedLayer's pieces. -1 means none, and every
	 * reader checks for that before indexing.
	 */
	private int selectedPiece = -1;
	/**
	 * When true, arrows, fields and phase keys act on selectedPieces. When false, they act on the
	 * single piece at selectedLayer/selectedPiece. selectPiece and selectLastPiece clear it, and
	 * every path that adds to selectedPieces sets it.
	 */
	private boolean multiSelect = true;
	/**
	 * Filled from Game.BUILDING_IDS in create. phaseIndex indexes it to name new pieces, and page
	 * up/down cycle a piece's asset name through it.
	 */
	private k3.c_2<String> phaseNames = new k3.c_2<String>();
	private int phaseIndex = 0;
	/**
	 * Pieces in the order they were selected. Each is given saveInitialState when added, so the U
	 * key can restore it.
	 */
	private k3.c_2<BuildPiece> selectedPieces = new k3.c_2<BuildPiece>();
	
	/**
	 * Holds fresh BuildPiece copies made at copy or cut time, so later edits to the originals do
	 * not change what gets pasted.
	 */
	private k3.c_2<BuildPiece> clipboard = new k3.c_2<BuildPiece>();
	
	/**
	 * Fixed corner of the rectangle being drawn. Each pointer move rebuilds the rectangle between
	 * this corner and the pointer.
	 */
	private z2.n_2 dragStart = new z2.n_2();
	/**
	 * Pointer position at the previous drag event. Drags apply only the difference since then, so
	 * pieces move by the pointer's motion rather than jumping to it.
	 */
	private z2.n_2 dragLast = new z2.n_2();
	
	private i3.u_2 pieceNameField;
	
	private i3.j_2 totalPiecesLabel;
	/**
	 * Recomputed from scratch on each updateInfoFields call.
	 */
	private int totalPieces = 0;
	
	private i3.j_2 maxPhaseLabel;
	
	private i3.p_2 phaseSlider;
	private i3.u_2 phaseValueField;

	private Mailbox mailbox;
	
	/**
	 * Highest piece phase found by updatePhases. It is still 0 when create passes it to the
	 * Mailbox constructor.
	 */
	private int maxPhase = 0;
	
	/**
	 * Rebuilt on each updateSelectionSet call. The position of a root node in it is the layer
	 * index, which the layerGroup click handler relies on.
	 */
	private i3.z_2<i3.z_2.c_2, String> layerTree;
		
	/**
	 * Waypoints edited in Path mode and saved as "walkpath". Each point carries a phase index
	 * edited through phaseNumField.
	 */
	private k3.c_2<IndexedVector2> walkPath = new k3.c_2<IndexedVector2>();
	/**
	 * Index of the active waypoint. It is moved, renumbered and deleted by the Path-mode handlers.
	 */
	private int pathIndex = 0;
	private int spareCounter = 0;
		
	private i3.t_2 saveButton;

	LoadDialog loadDialog;
	private YesNoDialog loadConfirm;
	
	private i3.t_2 loadButton;
	
	SaveDialog saveDialog;
	private YesNoDialog saveConfirm;
	private i3.u_2 fileNameField;

	private i3.t_2 phaseUpButton;
	private i3.t_2 phaseDownButton;
	
	private i3.t_2 panUpButton;
	private i3.t_2 panDownButton;
	
	private i3.t_2 panLeftButton;
	private i3.t_2 panRightButton;
	
	private i3.t_2 zoomInButton;
	private i3.t_2 zoomOutButton;
	
	private i3.d_2 phasedCheck;
	private i3.d_2 unphasedCheck;

	private i3.t_2 prevPieceButton;
	private i3.t_2 nextPieceButton;

	private i3.t_2 mailButton;
	private i3.t_2 pathButton;
	
	private i3.t_2 addLayerButton;
	private i3.t_2 deleteLayerButton;
	
	private i3.t_2 selectBelowButton;
	private i3.t_2 selectAboveButton;
	
	private i3.t_2 setPhaseButton;
	private i3.t_2 selectEachButton;
	
	private i3.j_2 modeLabel;
	private i3.t_2 translateButton;
	private i3.t_2 rotateButton;
	private i3.t_2 scaleButton;
	private i3.t_2 boundsButton;
	private i3.t_2 ySortButton;
	private i3.t_2 castawayButton;

	/**
	 * Kept as a field because updateInfoFields lays it out again and resizes phaseGroup to fit.
	 */
	i3.r_2 phaseRow;
	
	/**
	 * Each group wraps one table built in create. updateInfoFields positions the groups against
	 * the uiStage edges.
	 */
	g3.h_2 layerGroup = new g3.h_2();
	g3.h_2 editGroup = new g3.h_2();
	g3.h_2 phaseGroup = new g3.h_2();
	g3.h_2 fileGroup = new g3.h_2();
	g3.h_2 modeGroup = new g3.h_2();
	g3.h_2 panGroup = new g3.h_2();
	g3.h_2 layerButtonsGroup = new g3.h_2();
	
	/**
	 * Set by resize and consumed by render, which then calls updateInfoFields to re-anchor the
	 * groups.
	 */
	boolean resized;
	
	/**
	 * Toggled by B. While on, a left drag edits boundsRect instead of the selection rectangle, and
	 * render draws boundsRect.
	 */
	private boolean boundsMode;
	/**
	 * True from a left press until its release. Meanwhile pointer moves resize the active
	 * rectangle.
	 */
	private boolean drawingRect;
	
	/**
	 * True from a right press until its release. Meanwhile pointer moves apply the current mode to
	 * the selection.
	 */
	private boolean draggingPieces;
	private boolean draggingPathPoint;

	// For continuous panning and zooming
	private boolean panLeftHeld;
	/**
	 * Pan, zoom and arrow flags are set on key down (or button press) and cleared on key up. The
	 * per-frame handler applies them on every frame while they stay set.
	 */
	private boolean panRightHeld;
	private boolean panUpHeld;
	private boolean panDownHeld;
	private boolean zoomInHeld;
	private boolean zoomOutHeld;
	private boolean leftHeld;
	private boolean rightHeld;
	private boolean upHeld;
	private boolean downHeld;
	private boolean rotateCcwHeld;
	private boolean rotateCwHeld;
	/**
	 * Modifier state tracked by the key handlers. Shift changes middle-click placement and arrow
	 * behaviour, and ctrl turns C, X and V into clipboard commands and keeps the selection on
	 * click.
	 */
	private boolean shiftHeld;
	private boolean ctrlHeld;

	/**
	 * Tracks which way W last toggled the scene layers.
	 */
	private boolean layersHidden;
	
	private YesNoDialog deleteDialog;


	/**
	 * autoStart is turned off here.
	 */
	public LayoutEditorScreen(Game g)
	{
		app = g;
		autoStart = false;
	}
	
	/**
	 * The order of steps matters. backgroundStage must exist before buildIsland adds the island to
	 * it. Every field widget and modeLabel must exist before the final updateInfoFields, which
	 * writes to all of them.
	 */
	@Override public void create()
	{
		super.create();
		
		// All editing input arrives through these overrides. D is pointer release, e is pointer
		// press, P is key down, O is key up, k is scroll, k0 is the per-frame update and l is
		// pointer move.
		backgroundStage = new ViewBounds(app, mainCamera)
		{
			// mouse button released: 0 = left, 1 = right, 2 = middle
			@Override public boolean D(int screenX, int screenY, int pointer, int button)
			{
				// touchPoint is the pointer position passed through viewport.b. All comparisons
				// against pieces and waypoints use it.
				z2.o_2 touchPoint = viewport.b(new z2.o_2(screenX, screenY, 0.f));
				
				// Picks the waypoint within 5 units of the release, comparing squared distance
				// against 25. If several qualify, the last one in the list wins. Example: a point
				// 3 across and 4 up gives 9 + 16 = 25, so it is picked.
				if (modeLabel.a1().toString().equals("Path"))
				{
					for (int i = 0; i < walkPath.b; i++)
					{
						float x = walkPath.get(i).a - touchPoint.a;
						float y = walkPath.get(i).b - touchPoint.b;
						float l = x * x + y * y;
						if (l <= 25.f)
							pathIndex = i;
					}
				}
				else if (button == 0)
				{
					// A zero-size rectangle means a click. Each layer that passes m1() is asked
					// for the piece under the point through c0, and a hit toggles that piece in or
					// out of selectedPieces. Without ctrl, the earlier selection is dropped first.
					// Layers are scanned in order, so a hit in a later layer is handled too.
					if ((selectionRect.c == 0.f) && (selectionRect.d == 0.f))
					{
						for (int i = 0; i < buildable.getLayers().b; i++)
						{
							if (((ItemActor)buildable.getLayers().get(i)).m1())
							{
								g3.d_2 piece = ((ItemActor)buildable.getLayers().get(i)).c0(touchPoint.a, touchPoint.b, true);
								if (piece != null)
								{
									clearPieceHighlights();
									
									if (!ctrlHeld)
										clearSelection();
									
									BuildPiece releasePiece = (BuildPiece)piece;
									// The same checkbox filter appears throughout. With both boxes
									// checked, any piece qualifies. With only Unphased, the
									// piece's phase must exceed the slider; with only Phased, it
									// must not. With neither, nothing qualifies. Example with the
									// slider at 5 and only Phased checked: a phase-3 piece is
									// taken and a phase-7 piece is skipped.
									if ((phasedCheck.d2()) && (unphasedCheck.d2()))
									{
										selectedLayer = i;
										selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().h(piece, true);
										((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
										if (!selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
										{
											selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
											selectedPieces.peek().saveInitialState();
											multiSelect = true;
										}
										else if (selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
										{
											selectedPieces.o((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false);
											((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).w0(false);
										}
					        		}
					        		else if (!phasedCheck.d2() && unphasedCheck.d2() && (releasePiece.getPieceType() > phaseSlider.h1()))
					        		{
					        			selectedLayer = i;
										selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().h(piece, true);
										((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
										if (!selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
										{
											selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
											selectedPieces.peek().saveInitialState();
											multiSelect = true;
										}
										else if (selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
										{
											selectedPieces.o((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false);
											((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).w0(false);
										}
					        		}
					        		else if (phasedCheck.d2() && !unphasedCheck.d2() && (releasePiece.getPieceType() <= phaseSlider.h1()))
					        		{
					        			selectedLayer = i;
										selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().h(piece, true);
										((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
										if (!selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
										{
											selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
											selectedPieces.peek().saveInitialState();
											multiSelect = true;
										}
										else if (selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
										{
											selectedPieces.o((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false);
											((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).w0(false);
										}
					        		}
								}
							}
						}
					}
					else
					{
						// For a dragged rectangle, each piece whose getBoundingPolygon passes
						// z2.f_2.c against the rectangle's four corners is added under the same
						// checkbox filter. The corners run from (a, b) through (a+c, b) and (a+c,
						// b+d) to (a, b+d).
						if (!ctrlHeld)
							clearSelection();
						
						for (int i = 0; i < buildable.getLayers().b; i++)
						{
							if (((ItemActor)buildable.getLayers().get(i)).m1())
							{
								for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
								{
									BuildPiece piece = (BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(p);
									float[] points = {selectionRect.a, selectionRect.b, selectionRect.a + selectionRect.c, selectionRect.b,
											selectionRect.a + selectionRect.c, selectionRect.b + selectionRect.d, selectionRect.a, selectionRect.b + selectionRect.d};
									if (z2.f_2.c(new z2.j_2(points), piece.getBoundingPolygon()))
									{
										if ((phasedCheck.d2()) && (unphasedCheck.d2()))
							        	{
											selectedLayer = i;
						        			selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().h((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p), true);
						        			((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
						        			selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
						        			selectedPieces.peek().saveInitialState();
						        			multiSelect = true;
						        			clearPieceHighlights();
								        }
								        else if (!phasedCheck.d2() && unphasedCheck.d2() && (piece.getPieceType() > phaseSlider.h1()))
								        {
								        	selectedLayer = i;
							        		selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().h((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p), true);
							        		((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
							        		selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
							        		selectedPieces.peek().saveInitialState();
							        		multiSelect = true;
							        		clearPieceHighlights();
								        }
								        else if (phasedCheck.d2() && !unphasedCheck.d2() && (piece.getPieceType() <= phaseSlider.h1()))
								        {
								        	selectedLayer = i;
							        		selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().h((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p), true);
							        		((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
							        		selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
							        		selectedPieces.peek().saveInitialState();
							        		multiSelect = true;
							        		clearPieceHighlights();
								        }
									}
								}
							}
						}
					}
					// Reset after every left release, so render stops drawing the rectangle and
					// the next release counts as a click.
					selectionRect.l(0.f);
				}
				
				// Keeps phaseIndex on the selected piece's asset name, so the next piece placed
				// uses the same asset. The "mailbox_empty" name is excluded.
				if (selectedPiece >= 0)
				{
					BuildPiece selected = (BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece);
	    			if (!(selected.getPieceName().equals("mailbox_empty")))
	    			{
	    				phaseIndex = phaseNames.h(selected.getPieceName(), false);
	    			}
				}
				
				updateInfoFields();
	        	updatePhases();
	        	
				if (button == 0)
				{
					drawingRect = false;
				}
				else if (button == 1)
				{
					draggingPieces = false;
				}
				else if (button == 2)
				{
					// Middle release in Path mode appends a waypoint at the pointer with phase
					// index 0 and makes it the active one.
					if (modeLabel.a1().toString().equals("Path"))
					{
						walkPath.a(new IndexedVector2(new z2.n_2(touchPoint.a, touchPoint.b), 0));
						pathIndex = walkPath.b - 1;
					}
					else if (selectedPiece >= 0)
					{
						// Without shift, a copy goes next to the current piece on the side where
						// the pointer is further away along one axis. Example: piece at (100, 100)
						// and release at (180, 120) gives dx = 80 > dy = 20, and x is larger, so
						// direction 0 (right) is used.
						BuildPiece current = ((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
						if (!shiftHeld)
						{
							if (Math.abs(touchPoint.a - current.U()) > Math.abs(touchPoint.b - current.W()))
							{
								if (touchPoint.a > current.U())
									placePieceRelative(0);
								else
									placePieceRelative(1);
							}
							else
							{
								if (touchPoint.b > current.W())
									placePieceRelative(2);
								else
									placePieceRelative(3);
							}
						}
						else
						{
							((ItemActor)buildable.getLayers().get(selectedLayer)).X0((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), new BuildPiece(app, phaseNames.get(phaseIndex), touchPoint.a, touchPoint.b, current.N(), current.getPieceType(), current.getTint(), current.O(), current.P()));
							
							selectedPiece++;
							
							selectPiece(selectedLayer, selectedPiece);
			        		selectCurrentPiece();
			        		
			        		updateSelectionSet();
							updateInfoFields();
						}
					}
					else if (selectedPiece < 0)
					{
						// With nothing selected, a new piece is added with rotation 0, phase 1,
						// brightness 1 and scale 0.5. Without shift it goes at (100, 100), with
						// shift at the pointer. selectedPiece then steps up from -1.
						if (!shiftHeld)
							((ItemActor)buildable.getLayers().get(selectedLayer)).W0(new BuildPiece(app, phaseNames.get(phaseIndex), 100.f, 100.f, 0.f, 1, 1.f, 0.5f, 0.5f));
						else
							((ItemActor)buildable.getLayers().get(selectedLayer)).W0(new BuildPiece(app, phaseNames.get(phaseIndex), touchPoint.a, touchPoint.b, 0.f, 1, 1.f, 0.5f, 0.5f));
						
						selectedPiece++;
						
						selectPiece(selectedLayer, selectedPiece);
		        		selectCurrentPiece();
						
		        		updateSelectionSet();
						updateInfoFields();
					}
					draggingPathPoint = false;
				}
				
				return super.D(screenX, screenY, pointer, button);
			}
			
			// Press handling runs only while inputEnabled or editEnabled is set. Right and middle
			// presses return true so the stage's default handling is skipped. Left presses fall
			// through to super.e.
			@Override public boolean e(int screenX, int screenY, int pointer, int button)
			{
				z2.o_2 touchPoint = viewport.b(new z2.o_2(screenX, screenY, 0.f));
				
				if (inputEnabled || editEnabled)
				{
					if (button == 0)
					{
						drawingRect = true;
						
						// Both branches anchor dragStart at the press. Only the rectangle that the
						// matching mode edits is reset.
						if (boundsMode)
						{
							boundsRect.k(touchPoint.a, touchPoint.b);
							dragStart.p(touchPoint.a, touchPoint.b);
						}
						else
						{
							selectionRect.i(touchPoint.a, touchPoint.b, 0.f, 0.f);
							dragStart.p(touchPoint.a, touchPoint.b);
						}
					}
					else if (button == 1)
					{
						// In YSortPos mode, a right press first snaps the selected layer's y-sort
						// line to the pointer's y. The drag then moves it relatively.
						if (modeLabel.a1().toString().equals("YSortPos"))
							((ItemActor)buildable.getLayers().get(selectedLayer)).setYSortPos(touchPoint.b);
						
						draggingPieces = true;
						dragLast.p(touchPoint.a, touchPoint.b);
						return true;
					}
					else if (button == 2)
					{
						draggingPathPoint = true;
						dragLast.p(touchPoint.a, touchPoint.b);
						return true;
					}
				}
				
				return super.e(screenX, screenY, pointer, button);
			}
			
			// key pressed
			@Override public boolean P(int keyCode)
			{						
				// Arrows only set held flags while multiSelect is on, so the per-frame handler
				// nudges the selection continuously. In single-select mode the arrows act on key
				// release instead, for navigation.
				if (keyCode == 21) // left arrow
				{
					if (multiSelect)
						leftHeld = true;
				}
				else if (keyCode == 22) // right arrow
				{
					if (multiSelect)
						rightHeld = true;
				}
				else if (keyCode == 19) // up arrow
				{
					if (multiSelect)
						upHeld = true;
				}
				else if (keyCode == 20) // down arrow
				{
					if (multiSelect)
						downHeld = true;
				}
				else if (keyCode == 8) // 1
				{
					// Keys 1 to 6 pan and zoom. Each sets its own flag and clears the opposite
					// one, so one axis never holds both directions.
					panLeftHeld = true;
					panRightHeld = false;
				}
				else if (keyCode == 9) // 2
				{
					panLeftHeld = false;
					panRightHeld = true;
				}
				else if (keyCode == 10) // 3
				{
					panUpHeld = true;
					panDownHeld = false;
				}
				else if (keyCode == 11) // 4
				{
					panUpHeld = false;
					panDownHeld = true;
				}
				else if (keyCode == 12) // 5
				{
					zoomInHeld = true;
					zoomOutHeld = false;
				}
				else if (keyCode == 13) // 6
				{
					zoomInHeld = false;
					zoomOutHeld = true;
				}
				else if ((keyCode != 46) && (keyCode != 33))
				{
					if (keyCode == 59) // left shift
						shiftHeld = true;
					else if ((keyCode == 129) || (keyCode == 130)) // left / right control
						ctrlHeld = true;
				}
				
				// With an empty selection the clipboard is left untouched, so copying nothing
				// keeps the previous contents. The copies take their asset name, position,
				// rotation, phase, tint and scale from the originals.
				if ((keyCode == 31) && ctrlHeld) // ctrl + C
				{
					Gdx.app.a("copy", "copy");
					if (multiSelect)
					{
						if (selectedPieces.b > 0)
						{
							clipboard.clear();
						}
						
						for (BuildPiece act : selectedPieces)
						{
							clipboard.a(new BuildPiece(app, act.getPieceName(), act.U(), act.W(), act.N(), act.getPieceType(), act.getTint(), act.O(), act.P()));
						}
					}
				}
				else if ((keyCode == 52) && ctrlHeld) // ctrl + X
				{
					Gdx.app.a("cut", "cut");
					if (multiSelect)
					{
						if (selectedPieces.b > 0)
						{
							clipboard.clear();
						}
						for (BuildPiece act : selectedPieces)
						{
							clipboard.a(new BuildPiece(app, act.getPieceName(), act.U(), act.W(), act.N(), act.getPieceType(), act.getTint(), act.O(), act.P()));
						}
						
						for (BuildPiece act : selectedPieces)
						{
							for (int i = 0; i < buildable.getLayers().b; i++)
							{
								if (((ItemActor)buildable.getLayers().get(i)).m1())
								{
									for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
									{
										((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).equals(act);
									}	
								}
							}
							act.m0();
						}
						selectedPieces.clear();
						selectedPiece = -1;
						selectLastPiece();
						updateSelectionSet();
					}
				}
				else if ((keyCode == 50) && ctrlHeld) // ctrl + V
				{
					Gdx.app.a("paste", "paste");
					
					clearSelection();
					
					for (BuildPiece act : clipboard)
					{
						if (selectedPiece >= 0)
							((ItemActor)buildable.getLayers().get(selectedLayer)).X0((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), new BuildPiece(app, act.getPieceName(), act.U(), act.W(), act.N(), act.getPieceType(), act.getTint(), act.O(), act.P()));
						else 
							((ItemActor)buildable.getLayers().get(selectedLayer)).W0(new BuildPiece(app, act.getPieceName(), act.U(), act.W(), act.N(), act.getPieceType(), act.getTint(), act.O(), act.P()));
						
						selectedPiece++;
						((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
						if (!selectedPieces.f((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), false))
						{
							selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
							selectedPieces.peek().saveInitialState();
							multiSelect = true;
						}
						updateSelectionSet();
					}
				}
				
				return super.P(keyCode);
			}
			
			// key released
			@Override public boolean O(int keyCode)
			{
				if (keyCode == 4) // back
				{
					Gdx.app.b("KEY UP", "Back");
					if (!inputEnabled)
					{
						boolean editing = editEnabled;
					}
				}
				else if ((keyCode != 66) && (keyCode != 144) && (keyCode != 124)) // enter, numpad 0, insert place a piece
				{
					if (keyCode == 8)
					{
						panLeftHeld = false;
						camera.v();
					}
					else if (keyCode == 9)
					{
						panRightHeld = false;
						camera.v();
					}
					else if (keyCode == 10)
					{
						panUpHeld = false;
						camera.v();
					}
					else if (keyCode == 11)
					{
						panDownHeld = false;
						camera.v();
					}
					else if (keyCode == 12)
					{
						zoomInHeld = false;
						camera.v();
					}
					else if (keyCode == 13)
					{
						zoomOutHeld = false;
						camera.v();
					}
					else if (keyCode == 40) // L
					{
						// selectPiecesUnderCursor does not read the pointer. It selects every
						// piece of the selected layer that passes the checkbox filter.
						clearSelection();
						selectPiecesUnderCursor();
					}
					else if (keyCode == 49) // U: restore the saved state of the selection
					{
						if (multiSelect)
						{
							for (BuildPiece act : selectedPieces)
							{
								// Puts back the position, rotation and scale that saveInitialState
								// recorded when each piece was added to the selection.
								act.C0(act.getInitialX(), act.getInitialY());
								act.E0(act.getInitialRotation());
								act.G0(act.getInitialScaleX(), act.getInitialScaleY());
							}
						}
					}
					else if (keyCode == 30) // B
					{
						// Every mode change also calls mailbox.m0().
						if (boundsMode)
						{
							boundsMode = false;
							modeLabel.g1("Translate");
							modeLabel.validate();
						}
						else
						{
							boundsMode = true;
							modeLabel.g1("Bounds");
							modeLabel.validate();
						}
						mailbox.m0();
					}
					else if (keyCode == 81) // plus
					{
						if (multiSelect)
						{
							for (BuildPiece act : selectedPieces)
							{
								act.setPieceType(act.getPieceType() + 1);
							}
						}
						else if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							BuildPiece act = ((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
							act.setPieceType(act.getPieceType() + 1);
						}
					}
					else if (keyCode == 69) // minus
					{
						if (multiSelect)
						{
							for (BuildPiece act : selectedPieces)
							{
								act.setPieceType(act.getPieceType() - 1);
							}
						}
						else if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							BuildPiece act = ((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
							act.setPieceType(act.getPieceType() - 1);
						}
					}
					else if (keyCode == 54) // Z
					{
						if (multiSelect)
						{
							for (BuildPiece act : selectedPieces)
							{
								// The slider value is rounded to an integer phase. For example,
								// 4.6 becomes 5.
								act.setPieceType(Math.round(phaseSlider.h1()));
							}
						}
						else if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).setPieceType(Math.round(phaseSlider.h1()));
						}
					}
					else if (keyCode == 33) // E
					{
						// Selects every piece whose phase equals the slider value exactly. Layers
						// failing m1() are skipped here, as in every other scan.
						clearSelection();
						
						for (int i = 0; i < buildable.getLayers().b; i++)
						{
							if (((ItemActor)buildable.getLayers().get(i)).m1())
							{
								for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
								{
									if (((BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).getPieceType() == phaseSlider.h1())
									{
										selectedLayer = i;
						        		selectedPiece = p;
						        		((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
						        		selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
						        		selectedPieces.peek().saveInitialState();
						        		multiSelect = true;
						        		clearPieceHighlights();
									}
								}
							}
						}
					}
					else if (keyCode == 45) // Q
					{
						// These keys step the slider by one, which the tooltip
						// "[Q][A][MouseWheelScroll]" advertises.
						phaseSlider.m1(Math.round(phaseSlider.h1() + 1.f));
					}
					else if (keyCode == 29) // A
					{
						phaseSlider.m1(Math.round(phaseSlider.h1() - 1.f));
					}
					else if (keyCode == 67) // backspace
					{
						if (modeLabel.a1().toString().equals("Path"))
						{
							// In Path mode the active waypoint is removed and the last remaining
							// point becomes active. If the list empties, pathIndex becomes -1.
							if (walkPath.b > 0)
							{
								walkPath.m(pathIndex);
								pathIndex = walkPath.b - 1;
							}
						}
						else if (!multiSelect)
						{
							// In single-select mode the piece is removed from the layer's list and
							// the selection steps back one. Removing index 0 leaves -1, which
							// selectPiece's guard treats as no selection.
							if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
							{
								((ItemActor)buildable.getLayers().get(selectedLayer)).k1().m(selectedPiece);
								selectedPiece--;
								
								selectPiece(selectedLayer, selectedPiece);
								updateSelectionSet();
							}
						}
						else
						{
							// Multi-select deletion matches cut but leaves the clipboard alone.
							for (BuildPiece act : selectedPieces)
							{
								for (int i = 0; i < buildable.getLayers().b; i++)
								{
									if (((ItemActor)buildable.getLayers().get(i)).m1())
									{
										for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
										{
											((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).equals(act);
										}	
									}
								}
								act.m0();
							}
							selectedPieces.clear();
							selectedPiece = -1;
							selectLastPiece();
							updateSelectionSet();
						}
					}
					else if (keyCode == 3) // home
					{
						// Home and End jump to the first or last piece of the layer, but only in
						// single-select mode with a piece already selected.
						if ((!multiSelect) && (selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							selectedPiece = 0;
							selectPiece(selectedLayer, selectedPiece);
						}
					}
					else if (keyCode == 123) // end
					{
						if ((!multiSelect) && (selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
							selectPiece(selectedLayer, selectedPiece);
						}
					}
					else if (keyCode == 92) // page up
					{	
						// Page up and down step phaseIndex through phaseNames, clamped at both
						// ends, and rename the selected piece to that asset. The < and > buttons
						// replay these codes.
						if (selectedPiece >= 0)
						{
							BuildPiece selected = (BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece);
							
							phaseIndex++;
							if (phaseIndex >= phaseNames.b)
								phaseIndex = phaseNames.b - 1;
									
							selected.setPieceName(phaseNames.get(phaseIndex));
						}
					}
					else if (keyCode == 93) // page down
					{	
						if (selectedPiece >= 0)
						{
							BuildPiece selected = (BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece);
							
							phaseIndex--;
							if (phaseIndex < 0)
								phaseIndex = 0;
							
							selected.setPieceName(phaseNames.get(phaseIndex));
						}
					}
					else if (keyCode == 62) // space
					{					
						// Space switches between the two selection modes. From multi-select,
						// selectPiece leaves just the current piece. From single-select,
						// selectCurrentPiece adds it to selectedPieces and turns multiSelect on.
						if (multiSelect)
						{
							selectPiece(selectedLayer, selectedPiece);
						}
						else
						{
							selectCurrentPiece();
						}
					}
					else if (keyCode == 21) // left arrow: previous piece, with shift move the piece back
					{
						if ((!multiSelect) && (!shiftHeld))
						{
							if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
							{
								selectedPiece--;
								if (selectedPiece < 0)
									selectedPiece = 0;
								
								selectPiece(selectedLayer, selectedPiece);
							}
						}
						else if ((!multiSelect) && (shiftHeld) && (selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							// With shift, the piece trades places with its neighbour in the list.
							// At index 0 it moves instead to the end of the previous layer.
							// Example: piece 0 of layer 2 becomes the last piece of layer 1, and
							// the selection follows it.
							if ((selectedPiece - 1) >= 0)
							{
								((ItemActor)buildable.getLayers().get(selectedLayer)).k1().x(selectedPiece, selectedPiece - 1);
								selectedPiece--;
							}
							else if ((selectedLayer - 1) >= 0)
							{
								((ItemActor)buildable.getLayers().get(selectedLayer - 1)).W0((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().m(selectedPiece));
								selectedLayer--;
								selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
							}
							selectPiece(selectedLayer, selectedPiece);
							updateSelectionSet();
						}
						// Cleared on every left release, which ends the continuous nudge started
						// on key down.
						leftHeld = false;
					}
					else if (keyCode == 22) // right arrow: next piece, with shift move the piece forward
					{
						if ((!multiSelect) && (!shiftHeld))
						{
							if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
							{
								selectedPiece++;
								if (selectedPiece >= ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b)
								{
									selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
								}
								
								selectPiece(selectedLayer, selectedPiece);
							}
						}
						else if ((!multiSelect) && (shiftHeld) && (selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(selectedLayer)).m1()))
						{
							// Mirror of shift+left. At the last index the piece moves to index 0
							// of the next layer through Y0.
							if ((selectedPiece + 1) < ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b)
							{
								((ItemActor)buildable.getLayers().get(selectedLayer)).k1().x(selectedPiece, selectedPiece + 1);
								selectedPiece++;
							}
							else if ((selectedLayer + 1) < buildable.getLayers().b)
							{
								((ItemActor)buildable.getLayers().get(selectedLayer + 1)).Y0(0, (g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().m(selectedPiece));
								selectedLayer++;
								selectedPiece = 0;
							}
							selectPiece(selectedLayer, selectedPiece);
							updateSelectionSet();
						}
						rightHeld = false;
					}
					else if (keyCode == 19) // up arrow: previous layer
					{
						if (!multiSelect)
						{
							// Moves to the previous layer, clamped at 0, and selects its last
							// piece, or -1 if the layer fails m1().
							selectedLayer--;
							if (selectedLayer < 0)
								selectedLayer = 0;
							
							if (((ItemActor)buildable.getLayers().get(selectedLayer)).m1())
								selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
							else
								selectedPiece = -1;
							selectPiece(selectedLayer, selectedPiece);
							// In Mailbox mode the mailbox follows the selection to the new layer.
							// Its letter count holds that layer index, the value saved as
							// "layerNum".
							if (modeLabel.a1().toString().equals("Mailbox"))
							{
								mailbox.m0();
								mailbox.setLetterCount(selectedLayer);
								((ItemActor)buildable.getLayers().get(mailbox.getLetterCount())).W0(mailbox);
							}
						}
						upHeld = false; 
					}
					else if (keyCode == 20) // down arrow: next layer
					{
						if (!multiSelect)
						{
							selectedLayer++;
							if (selectedLayer >= buildable.getLayers().b)
								selectedLayer = buildable.getLayers().b - 1;
							
							if (((ItemActor)buildable.getLayers().get(selectedLayer)).m1())
								selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
							else
								selectedPiece = -1;
							selectPiece(selectedLayer, selectedPiece);
							if (modeLabel.a1().toString().equals("Mailbox"))
							{
								mailbox.m0();
								mailbox.setLetterCount(selectedLayer);
								((ItemActor)buildable.getLayers().get(mailbox.getLetterCount())).W0(mailbox);
							}
						}
						downHeld = false;
					}
					else if (keyCode == 59) // left shift
					{
						shiftHeld = false;
					}
					else if ((keyCode != 129) && (keyCode != 130))
					{
						if (keyCode == 48) // T
						{
							modeLabel.g1("Translate");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
						}
						else if (keyCode == 46) // R
						{
							modeLabel.g1("Rotate");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
						}
						else if (keyCode == 47) // S
						{
							modeLabel.g1("Scale");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
						}
						else if (keyCode == 44) // P
						{
							modeLabel.g1("Path");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
						}
						else if (keyCode == 53) // Y
						{
							modeLabel.g1("YSortPos");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
						}
						else if ((keyCode == 31) && (!ctrlHeld)) // C
						{
							modeLabel.g1("Castaway");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
						}
						else if (keyCode == 41) // M
						{
							modeLabel.g1("Mailbox");
							modeLabel.validate();
							
							boundsMode = false;
							mailbox.m0();
							
							// The mailbox's stored layer is clamped to the existing layers, its
							// last piece is selected, and the mailbox is added to that layer
							// through W0.
							selectedLayer = mailbox.getLetterCount();
							if (selectedLayer >= buildable.getLayers().b)
								selectedLayer = buildable.getLayers().b - 1;
							
							if (((ItemActor)buildable.getLayers().get(selectedLayer)).m1())
								selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
							else
								selectedPiece = -1;
							
							((ItemActor)buildable.getLayers().get(selectedLayer)).W0(mailbox);
							
							selectPiece(selectedLayer, selectedPiece);
						}
						else if (keyCode == 51) // W: toggle the scene layers
						{
							// Passes true or false to M0 on every scene layer, alternating on each
							// W press.
							if (layersHidden)
							{
								for (int i = 0; i < sceneLayers.b; i++)
									((g3.h_2)sceneLayers.get(i)).M0(true);
								layersHidden = false;
							}
							else
							{
								for (int i = 0; i < sceneLayers.b; i++)
									((g3.h_2)sceneLayers.get(i)).M0(false);
								layersHidden = true;
							}
						}
					}
					else
					{
						ctrlHeld = false;
					}
				}
				else
				{
					placePieceRelative(0);
				}
				
				// Runs after every release, including ones no branch handled.
				updateInfoFields();
				updatePhases();
				
				// Returns false, so releases are never reported as consumed.
				return false; 
			} 

			@Override public boolean k(float amountX, float amountY)
			{
				// Only whole notches of exactly 1 or -1 are handled. Scrolling down lowers the
				// phase, clamped at 0. Scrolling up raises it, clamped at the rounded
				// phaseSlider.e1(). The value is read from phaseValueField's text and written back
				// to both the field and the slider.
				if (amountY == 1)
				{
					Integer ps = Integer.parseInt(phaseValueField.n1());
					ps--;
					if (ps < 0)
						ps = 0;
					phaseValueField.B1("" + Math.round(ps));
					phaseSlider.m1(ps);
					phaseSlider.validate();
				}
				else if (amountY == -1)
				{
					Integer ps = Integer.parseInt(phaseValueField.n1());
					ps++;
					if (ps > Math.round(phaseSlider.e1()))
						ps = Math.round(phaseSlider.e1());
					phaseValueField.B1("" + Math.round(ps));
					phaseSlider.m1(ps);
					phaseSlider.validate();
				}
				
				updateInfoFields();
				updatePhases();
				return super.k(amountX, amountY);
			}

			@Override public void k0(float delta)
			{
				// Only one held direction applies per frame, in the order left, right, up, down,
				// then rotation flags, then pan and zoom. Translate moves 1 unit per frame, Rotate
				// passes 0.5 to n0, and Scale passes 0.025 to q0 on x for left/right and on y for
				// up/down.
				super.k0(delta);
				
				if (leftHeld)
				{
					for (BuildPiece actor : selectedPieces)
					{
						if (modeLabel.a1().toString().equals("Translate"))
							actor.i0(-1, 0);
						else if (modeLabel.a1().toString().equals("Rotate"))
							actor.n0(0.5f);
						else if (modeLabel.a1().toString().equals("Scale"))
							actor.q0(-0.025f, 0.f);
					}
				}
				else if (rightHeld)
				{
					for (BuildPiece actor : selectedPieces)
					{
						if (modeLabel.a1().toString().equals("Translate"))
							actor.i0(1, 0);
						else if (modeLabel.a1().toString().equals("Rotate"))
							actor.n0(-0.5f);
						else if (modeLabel.a1().toString().equals("Scale"))
							actor.q0(0.025f, 0.f);
					}
				}
				else if (upHeld)
				{
					for (BuildPiece actor : selectedPieces)
					{
						if (modeLabel.a1().toString().equals("Translate"))
							actor.i0(0, 1);
						else if (modeLabel.a1().toString().equals("Rotate"))
							actor.n0(0.5f);
						else if (modeLabel.a1().toString().equals("Scale"))
							actor.q0(0.f, 0.025f);
					}
				}
				else if (downHeld)
				{
					for (BuildPiece actor : selectedPieces)
					{
						if (modeLabel.a1().toString().equals("Translate"))
							actor.i0(0, -1);
						else if (modeLabel.a1().toString().equals("Rotate"))
							actor.n0(-0.5f);
						else if (modeLabel.a1().toString().equals("Scale"))
							actor.q0(0.f, -0.025f);
					}
				}
				else if (rotateCcwHeld)
				{
					for (BuildPiece actor : selectedPieces)
					{
						actor.n0(-0.5f);
					}
				}
				else if (rotateCwHeld)
				{
					for (BuildPiece actor : selectedPieces)
					{
						actor.n0(0.5f);
					}
				}
				else if (!draggingPieces)
				{
					// Pan and zoom are skipped while pieces are being dragged. Each frame pans 5
					// units or changes camera.O() by 0.05.
					if (panLeftHeld)
					{
						camera.o(h3.o_2.l(-5, 0));
						return;
					}
					
					else if (panRightHeld)
					{
						camera.o(h3.o_2.l(5, 0));
						return;
					}
					
					else if (panUpHeld)
					{
						camera.o(h3.o_2.l(0, 5));
						return;
					}
					
					else if (panDownHeld)
					{
						camera.o(h3.o_2.l(0, -5));
						return;
					}
					
					else if (zoomInHeld)
					{
						camera.F0(camera.O() - 0.05f);
						return;
					}
					else if (zoomOutHeld)
					{
						camera.F0(camera.O() + 0.05f);
						return;
					}
				}
			}
			
			@Override public boolean l(int screenX, int screenY, int pointer)
			{
				z2.o_2 touchPoint = viewport.b(new z2.o_2(screenX, screenY, 0.f));
				
				z2.n_2 start = new z2.n_2();
				z2.n_2 end = new z2.n_2();
				
				if (drawingRect)
				{
					// The rectangle is normalised so its width and height are never negative,
					// whichever way the pointer goes. Example: start (200, 150) and pointer (120,
					// 180) give origin (120, 150) and size 80 × 30.
					if (boundsMode)
					{
						start.a = Math.min(dragStart.a, touchPoint.a);
						start.b = Math.min(dragStart.b, touchPoint.b);
						end.a = Math.max(dragStart.a, touchPoint.a);
						end.b = Math.max(dragStart.b, touchPoint.b);

						boundsRect.i(start.a, start.b, end.a - start.a, end.b - start.b);
					}
					else
					{
						start.a = Math.min(dragStart.a, touchPoint.a);
						start.b = Math.min(dragStart.b, touchPoint.b);
						end.a = Math.max(dragStart.a, touchPoint.a);
						end.b = Math.max(dragStart.b, touchPoint.b);

						selectionRect.i(start.a, start.b, end.a - start.a, end.b - start.b);
					}
				}
				else if (draggingPieces)
				{
					// Each mode applies only the pointer's change since dragLast. Rotate and Scale
					// use the vertical change alone, Scale only on y. Path moves the active
					// waypoint, Castaway and Mailbox move those actors, and YSortPos shifts the
					// selected layer's line.
					if (modeLabel.a1().toString().equals("Translate"))
					{
						for (BuildPiece actor : selectedPieces)
						{
							actor.i0(touchPoint.a - dragLast.a, touchPoint.b - dragLast.b);
						}
					}
					else if (modeLabel.a1().toString().equals("Rotate"))
					{
						for (BuildPiece actor : selectedPieces)
						{
							actor.n0(touchPoint.b - dragLast.b);
						}
					}
					else if (modeLabel.a1().toString().equals("Scale"))
					{
						for (BuildPiece actor : selectedPieces)
						{
							actor.q0(0, touchPoint.b - dragLast.b);
						}
					}
					else if (modeLabel.a1().toString().equals("Path"))
					{
						if (walkPath.b > 0)
							walkPath.get(pathIndex).p(walkPath.get(pathIndex).a + (touchPoint.a - dragLast.a), walkPath.get(pathIndex).b + (touchPoint.b - dragLast.b));
					}
					else if (modeLabel.a1().toString().equals("Castaway"))
					{
						castaway.i0(touchPoint.a - dragLast.a, touchPoint.b - dragLast.b);
					}
					else if (modeLabel.a1().toString().equals("Mailbox"))
					{
						mailbox.i0(touchPoint.a - dragLast.a, touchPoint.b - dragLast.b);
					}
					else if (modeLabel.a1().toString().equals("YSortPos"))
					{
						((ItemActor)buildable.getLayers().get(selectedLayer)).setYSortPos(((ItemActor)buildable.getLayers().get(selectedLayer)).getYSortPos() + (touchPoint.b - dragLast.b));
					}
					
					// Updated after applying, so the next move event carries only new motion.
					dragLast.p(touchPoint.a, touchPoint.b);
				}
				else
				{
					boolean pathDragging = draggingPathPoint;
				}
				
				// Refreshes the fields on every move, so the coordinate fields track a drag as it
				// happens.
				updateInfoFields();
				return super.l(screenX, screenY, pointer);
			}
		};
		
		// Called only after backgroundStage exists.
		setupInput();
		
		layerTree = new i3.z_2<i3.z_2.c_2, String>(app.skin);
		layerTree.T1(4.f, 2.f);
		layerTree.V1(5.f, 0.f);

		// Placed at (500, 130), with maxPhase still 0 at this point.
		mailbox = new Mailbox(app, 500.f, 130.f, maxPhase);
		mailbox.F0(0.5f);

		// Must follow the backgroundStage setup, because it adds the island to that stage.
		buildIsland();
		
		// phaseNames follows Game.BUILDING_IDS order, so phaseIndex values match positions in that
		// array.
		for (int i = 0; i < Game.BUILDING_IDS.length; i++)
		{
			phaseNames.a(Game.BUILDING_IDS[i]);
		}

		rotationField = new i3.u_2("  ", app.skin, "small");
		rotationField.J0(100, 30);
		rotationField.C0(1140 - rotationField.T(), uiStage.getTop());
		// On Enter, the typed rotation goes to every selected piece in multi-select mode, or to
		// the single selected piece otherwise. A NumberFormatException from unparseable text is
		// caught before any piece changes, so nothing is altered. Enter and Escape both end with
		// uiStage.M0(null).
		rotationField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66) // enter
				{
					if (multiSelect)
					{
						try
						{
							for (BuildPiece actor1 : selectedPieces)
							{
								actor1.E0(Float.parseFloat(rotationField.n1()));
							}
						}
						catch (NumberFormatException e) {}
					}
					else
					{
						if (selectedPiece >= 0)
						{
							try
							{
								float value = Float.parseFloat(rotationField.n1());
								((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).E0(value);
							}
							catch (NumberFormatException e) {}
						}
					}
					uiStage.M0(null);
				}
				else if (ke == 111) // escape
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		rotationLabel = new i3.j_2("Rotation: ", app.skin, "small");
		rotationLabel.C0(rotationField.U() - rotationLabel.T() - 5, rotationField.W());
		
		xField = new i3.u_2("  ", app.skin, "small");
		xField.J0(100, 10);
		xField.C0(1140 - xField.T(), rotationField.W() - xField.H());
		// The X field always writes to the single piece at selectedLayer/selectedPiece, even in
		// multi-select mode. There, that is whichever piece the selection path last left in
		// selectedPiece.
		xField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					if (selectedPiece >= 0)
					{
						try
						{
							float value = Float.parseFloat(xField.n1());
							((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).O0(value);
						}
						catch (NumberFormatException e) {}
					}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		xLabel = new i3.j_2("X: ", app.skin, "small");
		xLabel.C0(xField.U() - xLabel.T() - 5, xField.W());
		
		yField = new i3.u_2("  ", app.skin, "small");
		yField.J0(100, 30);
		yField.C0(1140 - yField.T(), xField.W() - yField.H());
		yField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					if (selectedPiece >= 0)
					{
						try
						{
							float value = Float.parseFloat(yField.n1());
							((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).P0(value);
						}
						catch (NumberFormatException e) {}
					}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		yLabel = new i3.j_2("Y: ", app.skin, "small");
		yLabel.C0(yField.U() - yLabel.T() - 5, yField.W());

		phaseNumField = new i3.u_2("  ", app.skin, "small");
		phaseNumField.J0(50, 20);
		phaseNumField.C0(1140 - phaseNumField.T(), yField.W() - phaseNumField.H());
		// In Path mode, Enter renumbers the active waypoint. Otherwise it sets the phase of the
		// selected pieces and calls updatePhases, so the transparency follows the new phase at
		// once.
		phaseNumField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					if (modeLabel.a1().toString().equals("Path"))
					{
						if (walkPath.b > 0)
						{
							try
							{
								int index = Integer.parseInt(phaseNumField.n1());
								walkPath.get(pathIndex).setIndex(index);
							}
							catch (NumberFormatException e) {}
						}
					}
					else if (multiSelect)
					{
						for (BuildPiece actor1 : selectedPieces)
						{
							actor1.setPieceType(Integer.parseInt(phaseNumField.n1()));
						}
						updatePhases();
					}
					else if (selectedPiece >= 0)
					{
						try
						{
							int value = Integer.parseInt(phaseNumField.n1());
							((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).setPieceType(value);
							updatePhases();
						}
						catch (NumberFormatException e) {}
					}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		phaseNumLabel = new i3.j_2("PhaseNum: ", app.skin, "small");
		phaseNumLabel.C0(phaseNumField.U() - phaseNumLabel.T() - 5, phaseNumField.W());

		tintField = new i3.u_2("  ", app.skin, "small");
		tintField.J0(50, 20);
		tintField.C0(1140 - tintField.T(), phaseNumField.W() - tintField.H());
		// The brightness typed here goes to setTint. updatePhases then reapplies phase
		// transparency.
		tintField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					if (multiSelect)
					{
						try
						{
							for (BuildPiece actor1 : selectedPieces)
							{
								actor1.setTint(Float.parseFloat(tintField.n1()));
							}
						}
						catch (NumberFormatException e) {}
						updatePhases();
					}
					else
					{
						if (selectedPiece >= 0)
						{
							try
							{
								float value = Float.parseFloat(tintField.n1());
								((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).setTint(value);
								updatePhases();
							}
							catch (NumberFormatException e) {}
						}
					}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		brightnessLabel = new i3.j_2("Brightness: ", app.skin, "small");
		brightnessLabel.C0(tintField.U() - brightnessLabel.T() - 5, tintField.W());

		scaleXField = new i3.u_2("  ", app.skin, "small");
		scaleXField.J0(50, 20);
		scaleXField.C0(1140 - scaleXField.T(), tintField.W() - scaleXField.H());
		scaleXField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					if (multiSelect)
					{
						try
						{
							for (BuildPiece actor1 : selectedPieces)
							{
								actor1.H0(Float.parseFloat(scaleXField.n1()));
							}
						}
						catch (NumberFormatException e) {}
					}
					else
					{
						if (selectedPiece >= 0)
						{
							try
							{
								float value = Float.parseFloat(scaleXField.n1());
								((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).H0(value);
							}
							catch (NumberFormatException e) {}
						}
					}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		scaleXLabel = new i3.j_2("ScaleX: ", app.skin, "small");
		scaleXLabel.C0(scaleXField.U() - scaleXLabel.T() - 5, scaleXField.W());
		
		scaleYField = new i3.u_2("  ", app.skin, "small");
		scaleYField.J0(50, 20);
		scaleYField.C0(1140 - scaleYField.T(), scaleXField.W() - scaleYField.H());
		scaleYField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					if (multiSelect)
					{
						try
						{
							for (BuildPiece actor1 : selectedPieces)
							{
								actor1.I0(Float.parseFloat(scaleYField.n1()));
							}
						}
						catch (NumberFormatException e) {}
					}
					else
					{
						if (selectedPiece >= 0)
						{
							try
							{
								float value = Float.parseFloat(scaleYField.n1());
								((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).I0(value);
							}
							catch (NumberFormatException e) {}
						}
					}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		scaleYLabel = new i3.j_2("ScaleY: ", app.skin, "small");
		scaleYLabel.C0(scaleYField.U() - scaleYLabel.T() - 5, scaleYField.W());

		// The typed value replaces phaseAlpha and is applied at once to every piece above the
		// slider's phase.
		phaseAlphaField = new i3.u_2("0.5", app.skin, "small");
		phaseAlphaField.J0(40, 20);
		phaseAlphaField.C0(0, 500 - phaseAlphaField.H());
		phaseAlphaField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					try
					{
						Float value = Float.parseFloat(phaseAlphaField.n1());
						phaseAlpha = value;

						updatePhases();
					}
					catch (NumberFormatException e) {}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		phaseAlphaLabel = new i3.j_2("Phase Alpha:", app.skin, "small");
		phaseAlphaLabel.C0(phaseAlphaField.U() + phaseAlphaField.T() + 5, phaseAlphaField.W());
		
		// The slider runs from 1 to 200 in steps of 1. Its change listener copies the rounded
		// value into phaseValueField and reapplies transparency, keeping the two controls in step.
		phaseSlider = new i3.p_2(1, 200, 1, false, app.skin);
		phaseSlider.q(new i3.v_2("[Q][A][MouseWheelScroll]", app.skin));
		phaseSlider.C0(0, 50);
		phaseSlider.x0(400);
		phaseSlider.q(new j3.d_2()
		{
			@Override public void b(j3.d_2.a_2 event, g3.d_2 actor)
			{
				phaseValueField.B1("" + Math.round(phaseSlider.h1()));
				updatePhases();
			}
		});
		
		phaseSlider.q(new j3.e_2()
		{
			@Override public void k(g3.i_2 a, float mx, float my, int p, int k)
			{
				super.k(a, mx, my, p, k);
			}
		});
		phaseSlider.m1(1);
		
		// Typing a whole number and pressing Enter moves the slider, whose listener then updates
		// the pieces.
		phaseValueField = new i3.u_2("1", app.skin, "small");
		phaseValueField.J0(25, 20);
		phaseValueField.y1(1);
		phaseValueField.C0(0, phaseSlider.R());
		phaseValueField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					try
					{
						int value = Integer.parseInt(phaseValueField.n1());
						phaseSlider.m1(value);
						phaseSlider.validate();
					}
					catch (NumberFormatException e) {}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		// This label's text is the editing mode. Every handler compares it against "Translate",
		// "Rotate", "Scale", "Path", "YSortPos", "Castaway", "Mailbox" or "Bounds", so renaming a
		// mode means changing every comparison.
		modeLabel = new i3.j_2("Translate", app.skin, "default");
		modeLabel.C0(570 - modeLabel.T()/2, 45);
		
		// the mode buttons replay the matching key release on the background stage
		translateButton = new i3.t_2("T", app.skin, "small");
		translateButton.q(new i3.v_2("Translate", app.skin));
		translateButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(48);
			}
		});
		
		rotateButton = new i3.t_2("R", app.skin, "small");
		rotateButton.q(new i3.v_2("Rotate", app.skin));
		rotateButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(46);
			}
		});
		
		scaleButton = new i3.t_2("S", app.skin, "small");
		scaleButton.q(new i3.v_2("Scale", app.skin));
		scaleButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(47);
			}
		});

		mailButton = new i3.t_2("Mail", app.skin, "small");
		mailButton.q(new i3.v_2("Mailbox", app.skin));
		mailButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(41);
			}
		});

		pathButton = new i3.t_2("Path", app.skin, "small");
		pathButton.q(new i3.v_2("Walk Path", app.skin));
		pathButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(44);
			}
		});
		
		boundsButton = new i3.t_2("Bounds", app.skin, "small");
		boundsButton.q(new i3.v_2("Bounds", app.skin));
		boundsButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(30);
			}
		});

		ySortButton = new i3.t_2("YSort", app.skin, "small");
		ySortButton.q(new i3.v_2("YSortPos", app.skin));
		ySortButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(53);
			}
		});
		
		castawayButton = new i3.t_2("Castaway", app.skin, "small");
		castawayButton.q(new i3.v_2("Castaway", app.skin));
		castawayButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(31);
			}
		});
		
		loadButton = new i3.t_2("Load...", app.skin, "small");
		loadButton.C0(1040, 45);
		// Opens a file list over "huts/". OK only opens the confirmation when a file is selected.
		// The actual load happens in loadConfirm's yes handler.
		loadButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				targetFile = Gdx.files.d("huts/");
				loadDialog = new LoadDialog(app, "Select a file to load...", targetFile, app.skin, "default");
				loadDialog.C0(570 - loadDialog.T()/2, 360 - loadDialog.H()/2);
				
				loadDialog.okButton.q(new j3.e_2()
				{
					@Override public void l(g3.i_2 a, float mx, float my)
					{
						app.playClickSound();
						
						if (loadDialog.getSelectedFile() != null)
							uiStage.n0(loadConfirm);
					}
				});
				
				loadDialog.cancelButton.q(new j3.e_2()
				{
					@Override public void l(g3.i_2 a, float mx, float my)
					{
						app.playClickSound();
						loadDialog.m0();
					}
				});
				
				uiStage.n0(loadDialog);
			}
		});
		
		saveButton = new i3.t_2("Save...", app.skin, "small");
		saveButton.C0(1090, 45);
		// The save dialog starts with the name currently shown in fileNameField. The write happens
		// only after saveConfirm.
		saveButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				saveDialog = new SaveDialog(app, "Enter full XML filename (*.xml):", fileNameField.n1(), app.skin, "default");
				saveDialog.C0(570 - saveDialog.T()/2, 360 - saveDialog.H()/2);
				
				saveDialog.okButton.q(new j3.e_2()
				{
					@Override public void l(g3.i_2 a, float mx, float my)
					{
						app.playClickSound();
						uiStage.n0(saveConfirm);
					}
				});
				
				saveDialog.cancelButton.q(new j3.e_2()
				{
					@Override public void l(g3.i_2 a, float mx, float my)
					{
						app.playClickSound();
						saveDialog.m0();
					}
				});
				
				uiStage.n0(saveDialog);
			}
		});
		
		setPhaseButton = new i3.t_2("Set [Z]", app.skin, "small");
		setPhaseButton.C0(phaseSlider.U() + phaseSlider.T(), 45);
		// Same effect as the Z key, with the fields refreshed afterwards.
		setPhaseButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				if (multiSelect)
				{
					for (BuildPiece actor : selectedPieces)
					{
						actor.setPieceType(Math.round(phaseSlider.h1()));
					}
				}
				else
				{
					if (selectedPiece >= 0)
					{
						if (((ItemActor)buildable.getLayers().get(selectedLayer)).m1())
						{
							BuildPiece act = ((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
							act.setPieceType(Math.round(phaseSlider.h1()));
						}
					}
				}
				
				updateInfoFields();
				updatePhases();
			}
		});
		
		selectEachButton = new i3.t_2("Select [E]", app.skin, "small");
		selectEachButton.C0(phaseSlider.U() + phaseSlider.T(), 90);
		// Same selection as the E key.
		selectEachButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				
				clearSelection();
				
				for (int i = 0; i < buildable.getLayers().b; i++)
				{
					if (((ItemActor)buildable.getLayers().get(i)).m1())
					{
						for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
						{
							if (((BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).getPieceType() == phaseSlider.h1())
							{
								selectedLayer = i;
				        		selectedPiece = p;
				        		((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
				        		selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
				        		selectedPieces.peek().saveInitialState();
				        		multiSelect = true;
				        		clearPieceHighlights();
							}
						}
					}
				}
				
				updateInfoFields();
				updatePhases();
			}
		});

		// Both boxes start checked, so the click and rectangle filters admit every piece until one
		// is unchecked.
		phasedCheck = new i3.d_2(" Phased", app.skin, "small");
		phasedCheck.h2(true);
		phasedCheck.C0(setPhaseButton.U() + 50, setPhaseButton.W());
		
		unphasedCheck = new i3.d_2(" Unphased", app.skin, "small");
		unphasedCheck.h2(true);
		unphasedCheck.C0(setPhaseButton.U() + 50, phasedCheck.W() + phasedCheck.H());
		
		fileNameField = new i3.u_2("", app.skin, "small");
		fileNameField.J0(150, 20);
		fileNameField.C0(880, 50);
		// Set with g3.p_2.disabled. It shows the file name last loaded or saved rather than taking
		// input.
		fileNameField.L0(g3.p_2.disabled);
		fileNameField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		loadConfirm = new YesNoDialog(app, "LOAD?", app.skin, "default");
		loadConfirm.C0(570 - loadConfirm.T()/2, 360 - loadConfirm.H()/2);
		
		loadConfirm.yesButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				// Resolves the chosen name under "huts/", shows it in fileNameField, loads it, and
				// rebuilds the tree before closing both dialogs.
				if (loadDialog.getSelectedFile() != null)
				{
					targetFile = Gdx.files.d("huts/" + loadDialog.getSelectedFile());
					fileNameField.B1(targetFile.m());
					Gdx.app.b("saving...", targetFile.m());
					Gdx.app.b("saving(path)...", targetFile.p());
					
					loadLayout();
					updateSelectionSet();

					loadConfirm.m0();
					loadDialog.m0();
				}
			}
		});
		
		loadConfirm.noButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				loadConfirm.m0();
			}
		});
		
		saveConfirm = new YesNoDialog(app, "SAVE?", app.skin, "default");
		saveConfirm.C0(570 - saveConfirm.T()/2, 360 - saveConfirm.H()/2);
		
		saveConfirm.yesButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				// The name typed in the save dialog becomes both the shown file name and the
				// target under "huts/".
				fileNameField.B1(saveDialog.nameField.n1());
				targetFile = Gdx.files.d("huts/" + saveDialog.nameField.n1());
				Gdx.app.b("saving...", targetFile.m());
				Gdx.app.b("saving(path)...", targetFile.p());
				saveLayout(targetFile);
				
				saveConfirm.m0();
				saveDialog.m0();
			}
		});
		
		saveConfirm.noButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				saveConfirm.m0();
			}
		});
		
		selectBelowButton = new i3.t_2("<<<<", app.skin, "small");
		selectBelowButton.q(new i3.v_2("Select All Below Current Phase", app.skin));
		selectBelowButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				clearSelection();
				for (int i = 0; i < buildable.getLayers().b; i++)
				{
					if (((ItemActor)buildable.getLayers().get(i)).m1())
					{
						for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
						{
							// Uses <=, while the >>>> button uses >=, so pieces exactly at the
							// slider's phase are picked by both.
							if (((BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).getPieceType() <= phaseSlider.h1())
							{
								selectedLayer = i;
				        		selectedPiece = p;
				        		((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
				        		selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
				        		selectedPieces.peek().saveInitialState();
				        		multiSelect = true;
				        		clearPieceHighlights();
							}
						}
					}
				}
				
				updateInfoFields();
				updatePhases();
			}
		});
		
		selectAboveButton = new i3.t_2(">>>>", app.skin, "small");
		selectAboveButton.q(new i3.v_2("Select All Above Current Phase", app.skin));
		selectAboveButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				clearSelection();
				for (int i = 0; i < buildable.getLayers().b; i++)
				{
					if (((ItemActor)buildable.getLayers().get(i)).m1())
					{
						for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
						{
							if (((BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).getPieceType() >= phaseSlider.h1())
							{
								selectedLayer = i;
				        		selectedPiece = p;
				        		((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
				        		selectedPieces.a((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
				        		selectedPieces.peek().saveInitialState();
				        		multiSelect = true;
				        		clearPieceHighlights();
							}
						}
					}
				}
				
				updateInfoFields();
				updatePhases();
			}
		});

		phaseUpButton = new i3.t_2("+", app.skin, "small");
		phaseUpButton.q(new i3.v_2("Phase Shift Selected Pieces Up by 1", app.skin));
		phaseUpButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(81);
			}
		});

		phaseDownButton = new i3.t_2("-", app.skin, "small");
		phaseDownButton.q(new i3.v_2("Phase Shift Selected Pieces Down by 1", app.skin));
		phaseDownButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(69);
			}
		});

		phaseRow = new i3.r_2();
		i3.r_2 phaseSliderRow = new i3.r_2();
		// Both rows are built from cells added to the tables. phaseSliderRow is nested as one cell
		// spanning four columns of phaseRow.
		phaseRow.X1().m(30);
		phaseRow.z1(setPhaseButton).h().f();
		phaseRow.z1(selectEachButton).h().f();
		phaseRow.z1(phaseDownButton).h().f();
		phaseRow.z1(phaseUpButton).h().f();

		phaseSliderRow.X1().m(30);
		phaseSliderRow.z1(phaseSlider).h().f().d(3);
		phaseSliderRow.X1().m(30);
		phaseSliderRow.z1(selectBelowButton).h().f();
		phaseSliderRow.z1(phaseValueField).h().f();
		phaseSliderRow.z1(selectAboveButton).h().f();
		phaseSliderRow.d();
		
		phaseRow.X1().d(4);
		phaseRow.z1(phaseSliderRow).h().f();
		phaseRow.X1().m(30);
		phaseRow.z1(phaseAlphaLabel).h().f();
		phaseRow.z1(phaseAlphaField).h().f();
		phaseRow.X1().m(20);
		phaseRow.z1(phasedCheck).h().f();
		phaseRow.z1(unphasedCheck).h().f();
		phaseRow.d();
		
		phaseGroup.W0(phaseRow);
		phaseGroup.J0(phaseRow.T(), phaseRow.H());
		uiStage.n0(phaseGroup);

		pieceNameField = new i3.u_2("", app.skin, "small");
		pieceNameField.J0(250, 20);
		pieceNameField.C0(0, 505);
		pieceNameField.L0(g3.p_2.disabled);
		
		totalPiecesLabel = new i3.j_2("Total Pieces: " + totalPieces, app.skin, "small");
		totalPiecesLabel.C0(0, 545);
		
		maxPhaseLabel = new i3.j_2("Max Phase: " + maxPhase, app.skin, "small");
		maxPhaseLabel.C0(0, 525);
		
		i3.r_2 fileRow = new i3.r_2();
		fileRow.X1().m(20);
		fileRow.z1(totalPiecesLabel).h().f().d(2);
		fileRow.X1().m(20);
		fileRow.z1(maxPhaseLabel).h().f().d(2);
		fileRow.X1().m(30);
		fileRow.z1(fileNameField).h().f().d(2);
		fileRow.X1().m(30);
		fileRow.z1(loadButton).h().f();
		fileRow.z1(saveButton).h().f();
		fileRow.d();
		
		fileGroup.W0(fileRow);
		fileGroup.J0(fileRow.T(), fileRow.H());
		uiStage.n0(fileGroup);

		i3.r_2 modeRow = new i3.r_2();
		modeRow.X1().m(30);
		modeRow.z1(modeLabel).b().d(8);
		modeRow.X1().m(30);
		modeRow.z1(translateButton).h().f();
		modeRow.z1(rotateButton).h().f();
		modeRow.z1(scaleButton).h().f();
		modeRow.z1(mailButton).h().f();
		modeRow.z1(pathButton).h().f();
		modeRow.z1(boundsButton).h().f();
		modeRow.z1(ySortButton).h().f();
		modeRow.z1(castawayButton).h().f();
		modeRow.d();

		modeGroup.W0(modeRow);
		modeGroup.J0(modeRow.T(), modeRow.H());
		uiStage.n0(modeGroup);
		
		// pan and zoom buttons hold the matching key while pressed
		panLeftButton = new i3.t_2("<--", app.skin, "small");
		panLeftButton.q(new i3.v_2("Pan Left", app.skin));
		// A press sends key down code 8 and a release sends key up code 8, so holding the button
		// pans for as long as it is held. The other pan and zoom buttons do the same with codes 9
		// to 13.
		panLeftButton.q(new j3.e_2()
		{
			@Override public boolean i(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.P(8);

				return super.i(button, bx, by, pointer, keycode);
			}
			
			@Override public void k(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.O(8);
				super.k(button, bx, by, pointer, keycode);
			}
		});
		
		panRightButton = new i3.t_2("-->", app.skin, "small");
		panRightButton.q(new i3.v_2("Pan Right", app.skin));
		panRightButton.q(new j3.e_2()
		{
			@Override public boolean i(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.P(9);

				return super.i(button, bx, by, pointer, keycode);
			}
			
			@Override public void k(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.O(9);
				super.k(button, bx, by, pointer, keycode);
			}
		});
		
		panUpButton = new i3.t_2("UP", app.skin, "small");
		panUpButton.q(new i3.v_2("Pan Up", app.skin));
		panUpButton.q(new j3.e_2()
		{
			@Override public boolean i(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.P(10);

				return super.i(button, bx, by, pointer, keycode);
			}
			
			@Override public void k(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.O(10);
				super.k(button, bx, by, pointer, keycode);
			}
		});
		
		panDownButton = new i3.t_2("DOWN", app.skin, "small");
		panDownButton.q(new i3.v_2("Pan Down", app.skin));
		panDownButton.q(new j3.e_2()
		{
			@Override public boolean i(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.P(11);

				return super.i(button, bx, by, pointer, keycode);
			}
			
			@Override public void k(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.O(11);
				super.k(button, bx, by, pointer, keycode);
			}
		});
		
		zoomInButton = new i3.t_2("+", app.skin, "small");
		zoomInButton.q(new i3.v_2("Zoom In", app.skin));
		zoomInButton.q(new j3.e_2()
		{
			@Override public boolean i(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.P(12);

				return super.i(button, bx, by, pointer, keycode);
			}
			
			@Override public void k(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.O(12);
				super.k(button, bx, by, pointer, keycode);
			}
		});
		
		zoomOutButton = new i3.t_2("-", app.skin, "small");
		zoomOutButton.q(new i3.v_2("Zoom Out", app.skin));
		zoomOutButton.q(new j3.e_2()
		{
			@Override public boolean i(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.P(13);

				return super.i(button, bx, by, pointer, keycode);
			}
			
			@Override public void k(g3.i_2 button, float bx, float by, int pointer, int keycode)
			{
				backgroundStage.O(13);
				super.k(button, bx, by, pointer, keycode);
			}
		});

		i3.r_2 panRow = new i3.r_2();
		panRow.X1().m(20);
		panRow.z1(panUpButton).h().f().d(2);
		panRow.X1().m(20);
		panRow.z1(panLeftButton).h().f();
		panRow.z1(panRightButton).h().f();
		panRow.X1().m(20);
		panRow.z1(panDownButton).h().f().d(2);
		panRow.X1().m(20);
		panRow.z1(zoomOutButton).h().f();
		panRow.z1(zoomInButton).h().f();
		panRow.d();
		
		panGroup.W0(panRow);
		panGroup.J0(panRow.T(), panRow.H());
		uiStage.n0(panGroup);
		
		// Labels and fields alternate across one table, followed by the piece-name stepper and the
		// read-only asset name.
		i3.r_2 fieldRow = new i3.r_2();
		fieldRow.y1(true);
		
		fieldRow.X1().m(30);
		fieldRow.z1(xLabel).h().f();
		fieldRow.z1(xField).h().f();
		
		fieldRow.X1().m(30);
		fieldRow.z1(yLabel).h().f();
		fieldRow.z1(yField).h().f();
		
		fieldRow.X1().m(30);
		fieldRow.z1(rotationLabel).h().f();
		fieldRow.z1(rotationField).h().f();
		
		fieldRow.X1().m(30);
		fieldRow.z1(scaleXLabel).h().f();
		fieldRow.z1(scaleXField).h().f();
		
		fieldRow.X1().m(30);
		fieldRow.z1(scaleYLabel).h().f();
		fieldRow.z1(scaleYField).h().f();
		
		fieldRow.X1().m(30);
		fieldRow.z1(brightnessLabel).h().f();
		fieldRow.z1(tintField).h().f();

		fieldRow.X1().m(30);
		fieldRow.z1(phaseNumLabel).h().f();
		fieldRow.z1(phaseNumField).h().f();
		
		prevPieceButton = new i3.t_2("<", app.skin, "small");
		prevPieceButton.q(new i3.v_2("Prev Piece [PgDn]", app.skin));
		prevPieceButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(93);
			}
		});
		
		nextPieceButton = new i3.t_2(">", app.skin, "small");
		nextPieceButton.q(new i3.v_2("Next Piece [PgUp]", app.skin));
		nextPieceButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				backgroundStage.O(92);
			}
		});

		fieldRow.X1().m(30);
		i3.f_2 pieceSelectionSlot = new i3.f_2();
		pieceSelectionSlot.W0(prevPieceButton);
		pieceSelectionSlot.W0(nextPieceButton);
		pieceSelectionSlot.G0(1.0f, 0.65f);
		pieceSelectionSlot.x0(pieceSelectionSlot.H() * 0.65f);
		pieceSelectionSlot.D1(15);
		fieldRow.z1(pieceSelectionSlot).h().f().s(0f).b();
		fieldRow.z1(pieceNameField).h().f();
		
		fieldRow.d();
		
		editGroup.W0(fieldRow);
		editGroup.J0(fieldRow.T(), fieldRow.H());
		uiStage.n0(editGroup);
		
		i3.r_2 rowLayers = new i3.r_2();
		rowLayers.y1(true);

		i3.m_2 layers = new i3.m_2(layerTree, app.skin);
		layers.Q1(false);
		layers.W1(true, false);

		rowLayers.z1(layers).h().f();
	
		layerGroup.W0(rowLayers);
		layerGroup.J0(150, 400);
		layerGroup.L0(g3.p_2.enabled);
		
		layerGroup.q(new j3.e_2()
		{
			// Calls straight through to the base handler.
			@Override public void b(g3.i_2 self, float sx, float sy, int p, g3.d_2 enterActor)
			{
				super.b(self, sx, sy, p, enterActor);
			}
			
			@Override public void c(g3.i_2 self, float sx,  float sy, int p, g3.d_2 exitActor)
			{
				super.c(self, sx, sy, p, exitActor);
			}
			
			// Rebuilds the selection from the tree nodes listed by layerTree.N1(). A layer node
			// clicked without ctrl or shift selects that layer and its last piece. A piece node
			// not yet selected joins selectedPieces. The layer index comes from the node's
			// position among the root nodes.
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				clearSelection();
				clearPieceHighlights();
				for (i3.z_2.c_2 cNode : layerTree.N1())
				{
					if (cNode.getClass().equals(LayerItem.class) && (!ctrlHeld) && (!shiftHeld))
					{
						selectedLayer = layerTree.M1().h(cNode, false);
						if (((ItemActor)buildable.getLayers().get(selectedLayer)).m1())
							selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 1;
						else
							selectedPiece = -1;
					}
					else if (cNode.getClass().equals(PieceItem.class))
					{
						if (!selectedPieces.f((BuildPiece)cNode.j(), false))
						{
							selectedLayer = layerTree.M1().h(cNode.h(), false);
							selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().h((BuildPiece)cNode.j(), true);
							selectedPieces.a((BuildPiece)cNode.j());
							((BuildPiece)cNode.j()).z();
							multiSelect = true;
						}
					}
				}
				
				updatePhases();
				updateInfoFields();
			
				super.l(a, mx, my);
			}
		});
		
		uiStage.n0(layerGroup);

		addLayerButton = new i3.t_2("Add", app.skin, "small");
		addLayerButton.q(new i3.v_2("Add New Layer", app.skin));
		addLayerButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				app.playClickSound();
				
				// Works only when selectedLayer is above 0. The new empty layer is inserted at
				// selectedLayer, pushing the current layer one index later, and is added to the
				// island's layer group.
				if (selectedLayer > 0)
				{
					ItemActor newLayer = new ItemActor();
					buildable.getLayers().i(selectedLayer, newLayer);
					island.getLayerGroup().W0(newLayer);
					
					selectedPiece = -1;
					selectPiece(selectedLayer, selectedPiece);
					updateSelectionSet();
					updateInfoFields();
				}
			}
		});
		
		deleteLayerButton = new i3.t_2("Delete", app.skin, "small");
		deleteLayerButton.q(new i3.v_2("Delete selected layer", app.skin));
		deleteLayerButton.q(new j3.e_2()
		{
			@Override public void l(g3.i_2 a, float mx, float my)
			{
				// A new confirmation dialog and its handlers are built on each click. It is shown
				// only when selectedLayer is above 0, so layer 0, which buildIsland and loadLayout
				// attach to the island's base layer, cannot be deleted.
				deleteDialog = new YesNoDialog(app, "Delete layer?", app.skin, "default");
				deleteDialog.C0(uiStage.getCenterX() - deleteDialog.T()/2, uiStage.getCenterY() - deleteDialog.H()/2);
				
				deleteDialog.yesButton.q(new j3.e_2()
				{
					@Override public void l(g3.i_2 a, float mx, float my)
					{
						app.playClickSound();
						deleteDialog.m0();
						
						// Each piece on the layer is passed to m0, then the layer itself. The
						// layer is then dropped from the list and a remaining piece is
						// re-selected.
						for (int i = 0; i < ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b; i++)
						{
							((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(i)).m0();
						}
						
						((ItemActor)buildable.getLayers().get(selectedLayer)).m0();
						buildable.getLayers().m(selectedLayer);
						
						selectLastPiece();
						updateSelectionSet();
						updateInfoFields();
					}
				});
				
				deleteDialog.noButton.q(new j3.e_2()
				{
					@Override public void l(g3.i_2 a, float mx, float my)
					{
						app.playClickSound();
						deleteDialog.m0();
					}
				});
				
				app.playClickSound();
				deleteDialog.m0();
				
				if (selectedLayer > 0)
				{
					uiStage.n0(deleteDialog);
				}
			}
		});

		ySortPosField = new i3.u_2("  ", app.skin, "small");
		ySortPosField.J0(80, 30);
		// On Enter, the parsed value becomes the selected layer's y-sort position. Unparseable
		// text is ignored.
		ySortPosField.q(new g3.j_2()
		{
			@Override public boolean f(g3.i_2 event, int ke)
			{
				if (ke == 66)
				{
					try
					{
						float value = Float.parseFloat(ySortPosField.n1());
						((ItemActor)buildable.getLayers().get(selectedLayer)).setYSortPos(value);
					}
					catch (NumberFormatException e) {}
					uiStage.M0(null);
				}
				else if (ke == 111)
				{
					uiStage.M0(null);
				}
				return false;
			}
		});
		
		ySortPosLabel = new i3.j_2("YSortPos: ", app.skin, "small");
		showYSortCheck = new i3.d_2(" Show YSortPos", app.skin, "small");
		showYSortCheck.h2(true);
		
		i3.r_2 layerButtonRow = new i3.r_2();
		layerButtonRow.X1().m(30);
		layerButtonRow.z1(addLayerButton).h().f();
		layerButtonRow.z1(deleteLayerButton).h().f();
		layerButtonRow.X1().m(30);
		layerButtonRow.z1(ySortPosLabel).h().f();
		layerButtonRow.z1(ySortPosField).D(80);
		layerButtonRow.X1().m(20).s(0);
		layerButtonRow.z1(showYSortCheck).d(2).o();
		layerButtonRow.d();
		
		layerButtonsGroup.W0(layerButtonRow);
		layerButtonsGroup.J0(layerButtonRow.T(), layerButtonRow.H());
		uiStage.n0(layerButtonsGroup);
		
		// Runs last, once every widget it touches exists.
		selectLastPiece();
		updateInfoFields();
		
		loadSkinFromEditor();
		createLoadingBar();
		setupGestures();
	}
	
	@Override public void onRound()
    {
		// Clears windLayers on each round.
		windLayers.clear();
    }

	@Override public void resize(int width, int height)
    {
		super.resize(width, height);
		// The actual re-layout waits for the next render call.
		resized = true;
    }
	
	/**
	 * Reads targetFile and rebuilds the layout. Each current layer is first passed to u(), and the
	 * walk path is cleared. The XML is then read for the bounds rectangle, the mailbox position
	 * and layer, the waypoints and the layers. The attribute names must match what saveLayout
	 * writes. A missing "YSortPos" defaults to "0", but any other missing or unparseable attribute
	 * throws. The exception is printed and false is returned, leaving whatever was cleared before
	 * the failure cleared.
	 */
	private boolean loadLayout()
	{
		k3.c_2<g3.d_2> availableLayer = new k3.c_2<g3.d_2>();
		k3.c_2<g3.d_2> availableLayers = new k3.c_2<g3.d_2>();
		k3.c_2<g3.d_2> availablePieces = new k3.c_2<g3.d_2>();
		k3.c_2<k3.c1_2.a_2> availableLayersElements = new k3.c_2<k3.c1_2.a_2>();
		k3.c_2<k3.c1_2.a_2> availablePiecesElements = new k3.c_2<k3.c1_2.a_2>();
		
		for (int i = 0; i < buildable.getLayers().b; i++)
		{
			((ItemActor)buildable.getLayers().get(i)).u();
		}
		walkPath.clear();
		
		try
		{
			k3.c1_2.a_2 xmlRootElements = new k3.c1_2().n(targetFile);
			
			for (k3.c1_2.a_2 boundsElement : xmlRootElements.d("rectbounds"))
			{
				boundsRect.i(Float.parseFloat(boundsElement.b("x")), Float.parseFloat(boundsElement.b("y")), 
						Float.parseFloat(boundsElement.b("width")), Float.parseFloat(boundsElement.b("height")));
			}
			
			for (k3.c1_2.a_2 mailboxElement : xmlRootElements.d("mailbox"))
			{
				mailbox.O0(Float.parseFloat(mailboxElement.b("x")));
				mailbox.P0(Float.parseFloat(mailboxElement.b("y")));
				mailbox.setLetterCount(Integer.parseInt(mailboxElement.b("layerNum")));
			}
			
			k3.c_2<k3.c1_2.a_2> walkPathElements = xmlRootElements.d("walkpath");
			for (k3.c1_2.a_2 walkPathElement : walkPathElements)
			{
				availablePieces = new k3.c_2<g3.d_2>();

				k3.c_2<k3.c1_2.a_2> pointElements = walkPathElement.d("point");
				for (k3.c1_2.a_2 point1 : pointElements)
				{
					walkPath.a(new IndexedVector2(new z2.n_2(Float.parseFloat(point1.b("x")), Float.parseFloat(point1.b("y"))), Integer.parseInt(point1.b("phaseNum"))));
				}
				
				pointElements.clear();
			}
			
			availableLayersElements = xmlRootElements.d("layer");
			// island.getHut().animateOutPieces() runs before the layer list is emptied and
			// rebuilt.
			island.getHut().animateOutPieces();
			buildable.getLayers().clear();
			for (int i = 0; i < availableLayersElements.b; i++)
			{
				k3.c1_2.a_2 layerElement = availableLayersElements.get(i);
				
				buildable.getLayers().a(new ItemActor());
				// As in buildIsland, layer 0 is attached to the island's base layer through Z0,
				// and every later layer goes into the island's layer group.
				if (i == 0)
				{
					island.Z0(island.getBaseLayer(), (g3.d_2)buildable.getLayers().get(i));
				}
				else
				{
					island.getLayerGroup().W0((g3.d_2)buildable.getLayers().get(i));
				}
				((ItemActor)buildable.getLayers().get(i)).setYSortPos(Float.parseFloat(layerElement.c("YSortPos", "0")));

				availablePiecesElements = layerElement.d("piece");
				for (int k = 0; k < availablePiecesElements.b; k++)
				{	
					k3.c1_2.a_2 level = availablePiecesElements.get(k);
					((ItemActor)buildable.getLayers().get(i)).W0(new BuildPiece(app, level.b("assetFilename"), Float.parseFloat(level.b("x")), 
							Float.parseFloat(level.b("y")), Float.parseFloat(level.b("rotation")), Integer.parseInt(level.b("phaseNum")), Float.parseFloat(level.b("brightness")), 
							Float.parseFloat(level.b("scalex")), Float.parseFloat(level.b("scaley"))));
				}
			}
			
			// Selection, transparency and fields are refreshed to match the new layout. The tree
			// is rebuilt by the caller through updateSelectionSet.
			selectLastPiece();
			updatePhases();
			updateInfoFields();
			
			availableLayersElements.clear();
			availablePiecesElements.clear();
			walkPathElements.clear();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Rebuilds the tree after any change to the structure of layers or pieces. It adds one
	 * LayerItem per layer index and one PieceItem per piece, skipping a layer that is itself a
	 * Mailbox. Before layerTree.d() is called, the selected layer and selected pieces are added to
	 * layerTree.N1(), which is then emptied.
	 */
	private void updateSelectionSet()
	{
		layerTree.d1();
		
		for (int i = 0; i < buildable.getLayers().b; i++)
		{
			LayerItem item = new LayerItem(i);
			layerTree.z1(item);
			if (selectedLayer == i)
				layerTree.N1().a((i3.z_2.c_2)layerTree.M1().get(i));
			
			if (((ItemActor)buildable.getLayers().get(i)).m1())
			{
				g3.d_2 layer = (g3.d_2)buildable.getLayers().get(i);
				if ((layer != null) && (!layer.getClass().equals(Mailbox.class)))
				{
					for (int k = 0; k < ((ItemActor)buildable.getLayers().get(i)).k1().b; k++)
					{
						BuildPiece piecesItem = ((BuildPiece)((ItemActor)buildable.getLayers().get(i)).j1(k));
						item.a(new PieceItem(piecesItem));
						
						if (selectedPieces.f(piecesItem, false))
							layerTree.N1().a((i3.z_2.c_2)item.f().peek());
					}
				}
			}
		}
		
		layerTree.d();
		
		layerTree.N1().clear();
	}
	
	/**
	 * Called from every updateInfoFields. The selected layer's label gets k2.b_2.t in multi-select
	 * mode and k2.b_2.F otherwise, and other layer labels get k2.b_2.e. Piece labels get F for the
	 * single selected piece and e otherwise, with Mailbox labels left as they are. The nodes of
	 * selectedPieces are added back to layerTree.N1().
	 */
	private void applySelectionColors()
	{
		layerTree.N1().clear();
		for (int i = 0; i < buildable.getLayers().b; i++)
		{
			if ((selectedLayer == i) && (layerTree.M1().b > 0))
			{
				if (multiSelect)
				{
					((i3.z_2.c_2)layerTree.M1().get(i)).e().v0(k2.b_2.t);
				}
				else
				{
					((i3.z_2.c_2)layerTree.M1().get(i)).e().v0(k2.b_2.F);
				}
			}
			else if ((selectedLayer != i) && (layerTree.M1().b > 0))
			{
				((i3.z_2.c_2)layerTree.M1().get(i)).e().v0(k2.b_2.e);
			}
			if (((ItemActor)buildable.getLayers().get(i)).m1())
			{
				for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
				{
					BuildPiece piecesItem = ((BuildPiece)((ItemActor)buildable.getLayers().get(i)).j1(p));

					if ((((i3.z_2.c_2)layerTree.M1().get(i)).d(piecesItem) != null))
					{
						if (!multiSelect && (selectedPiece == p))
						{
							((i3.z_2.c_2)layerTree.M1().get(i)).d(piecesItem).e().v0(k2.b_2.F);
						}
						else if (!((ItemActor)buildable.getLayers().get(i)).j1(p).getClass().equals(Mailbox.class))
						{
							((i3.z_2.c_2)layerTree.M1().get(i)).d(piecesItem).e().v0(k2.b_2.e);
						}
					}
					if (selectedPieces.f(piecesItem, false) && (((i3.z_2.c_2)layerTree.M1().get(i)).d(piecesItem) != null))
						layerTree.N1().a(((i3.z_2.c_2)layerTree.M1().get(i)).d(piecesItem));
				}
			}
		}
	}
	
	/**
	 * Writes the same element and attribute names loadLayout reads. Order: the bounds rectangle,
	 * the mailbox with its letter count as "layerNum", the waypoints, then one "layer" per layer
	 * index holding its pieces. Layers failing m1() are still written, with no pieces. An
	 * IOException is printed and false is returned.
	 */
	private boolean saveLayout(j2.a_2 file)
	{
		Writer writer = file.B(false);
		
		k3.d1_2 xmlLevel = new k3.d1_2(writer);
		
		try
		{
			xmlLevel.f("root");
			
			xmlLevel.f("rectbounds").c("x", boundsRect.a).c("y", boundsRect.b).c("width", boundsRect.c).c("height", boundsRect.d)
				.s();
			
			xmlLevel.f("mailbox").c("x", mailbox.U()).c("y", mailbox.W()).c("layerNum", mailbox.getLetterCount())
				.s();
			
			xmlLevel.f("walkpath");
			
			for (int k = 0; k < walkPath.b; k++)
			{
				xmlLevel.f("point").c("x", walkPath.get(k).a).c("y", walkPath.get(k).b).c("phaseNum", walkPath.get(k).getIndex())
					.s();
			}
			
			xmlLevel.s();
			
			for (int i = 0; i < buildable.getLayers().b; i++)
			{
				xmlLevel.f("layer").c("YSortPos", ((ItemActor)buildable.getLayers().get(i)).getYSortPos());
				if (((ItemActor)buildable.getLayers().get(i)).m1())
				{
					for (int k = 0; k < ((ItemActor)buildable.getLayers().get(i)).k1().b; k++)
					{
						BuildPiece pieceName = ((BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(k));
						xmlLevel.f("piece").c("assetFilename", pieceName.getPieceName()).c("x", pieceName.U()).c("y", pieceName.W()).c("rotation", pieceName.N())
						.c("phaseNum", pieceName.getPieceType()).c("brightness", pieceName.getTint()).c("scalex", pieceName.O()).c("scaley", pieceName.P())
						.s();
					}
				}
				xmlLevel.s();
			}
			xmlLevel.s();

			writer.close();
			xmlLevel.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
    
    /**
     * Counts pieces on every layer, without the m1() check used elsewhere. It fills the fields
     * from the single selected piece, or blanks them to two spaces, then repositions every group
     * against the uiStage edges. That repositioning is why resize and the first render call it.
     */
    private void updateInfoFields()
	{
    	totalPieces = 0;
 				
 		// In Mailbox mode the mailbox is dropped from the selection and selectedPiece becomes -1,
 		// so the fields never show the mailbox.
 		if (modeLabel.a1().toString().equals("Mailbox"))
 		{
 			mailbox.w0(false);
			selectedPiece = -1;
			selectedPieces.o(mailbox, false);
 		}

		for (int i = 0; i < buildable.getLayers().b; i++)
		{
			totalPieces += ((ItemActor)buildable.getLayers().get(i)).k1().b;
		}

		if (selectedPiece >= 0)
		{
			rotationField.B1("" + ((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).N());
			xField.B1("" + ((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).U());
			yField.B1("" + ((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).W());
			BuildPiece p = (BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece);
			// The phase field shows the active waypoint's index in Path mode, but only while a
			// piece is selected.
			if ((walkPath.b > 0) && (modeLabel.a1().toString().equals("Path")))
			{
				phaseNumField.B1("" + walkPath.get(pathIndex).getIndex());
			}
			else
				phaseNumField.B1("" + p.getPieceType());
			tintField.B1("" + p.getTint());
			scaleXField.B1("" + p.O());
			scaleYField.B1("" + p.P());
		}
		else
		{
			rotationField.B1("  ");
			xField.B1("  ");
			yField.B1("  ");
			phaseNumField.B1("  ");
			tintField.B1("  ");
			scaleXField.B1("  ");
			scaleYField.B1("  ");
		}

		totalPiecesLabel.g1("Total Pieces: " + totalPieces);
		maxPhaseLabel.g1("Max Phase: " + maxPhase);
		pieceNameField.B1(phaseNames.get(phaseIndex));
		ySortPosField.B1("" + ((ItemActor)buildable.getLayers().get(selectedLayer)).getYSortPos());
		
		applySelectionColors();
		
		layerGroup.C0(uiStage.getLeft(), uiStage.getTop() - layerGroup.H());
		editGroup.C0(uiStage.getRight() - editGroup.T(), uiStage.getTop() - editGroup.H());
		layerButtonsGroup.C0(uiStage.getLeft(), layerGroup.W() - layerButtonsGroup.H());
		
		phaseRow.d();
		phaseGroup.J0(phaseRow.T(), phaseRow.H());
		phaseGroup.C0(uiStage.getLeft(), uiStage.getBottom());
		fileGroup.C0(uiStage.getRight() - fileGroup.T(), uiStage.getBottom());
		
		modeGroup.C0(uiStage.getCenterX() - modeGroup.T()/2, uiStage.getBottom());
		
		panGroup.C0(layerButtonsGroup.U() + layerButtonsGroup.T(), uiStage.getTop() - panGroup.H());
	}
	
	/**
	 * Switches to single-select mode and drops all highlights and selection. It then recolours the
	 * piece at selectedLayer/selectedPiece to k2.b_2.e and the piece at layer/pieceNum to
	 * k2.b_2.F. It does not set selectedLayer or selectedPiece itself, so callers set those first
	 * and pass the same values. A negative selectedPiece skips the colouring.
	 */
	void selectPiece(int layer, int pieceNum)
	{		
		multiSelect = false;

		clearPieceHighlights();
		clearSelection();
	
		if ((selectedPiece >= 0) && (((ItemActor)buildable.getLayers().get(layer)).m1()))
		{
			((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).v0(k2.b_2.e);
			if (((ItemActor)buildable.getLayers().get(layer)).k1().get(pieceNum) != null)
			{
				((g3.d_2)((ItemActor)buildable.getLayers().get(layer)).k1().get(pieceNum)).v0(k2.b_2.F);
				BuildPiece selected = ((BuildPiece)((ItemActor)buildable.getLayers().get(layer)).k1().get(pieceNum));
    			if (!(selected.getPieceName().equals("mailbox_empty")))
    			{
    				phaseIndex = phaseNames.h(selected.getPieceName(), false);
    			}
			}
		}
	}
	
	void selectLastPiece()
	{
		multiSelect = false;
		// Each layer that passes m1() overwrites the choice, so the last such layer wins. Its last
		// piece is selected, or -1 if that layer is empty.
		for (int i = 0; i < buildable.getLayers().b; i++)
		{
			if (((ItemActor)buildable.getLayers().get(i)).m1())
			{
				selectedLayer = i;
				selectedPiece = ((ItemActor)buildable.getLayers().get(i)).k1().b - 1;
				selectPiece(selectedLayer, selectedPiece);
			}
		}
	}
	
	// 0 = right of, 1 = left of, 2 = above, 3 = below the selected piece
	void placePieceRelative(int relativePos)
	{
		// The step is current.T() times current.O(), the value saved as "scalex", and it is used
		// for the vertical steps too. Example: piece at (100, 50), T() = 80 and O() = 0.5 give a
		// step of 40, so right is (140, 50), left (60, 50), above (100, 90) and below (100, 10).
		// The copy takes its asset from phaseIndex and its rotation, phase, tint and scales from
		// the current piece.
		if (selectedPiece >= 0)
		{
			BuildPiece current = ((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece));
			
			float posX = current.U() + current.T()*current.O();
			float posY = current.W();
			switch (relativePos)
			{
				case 1:
    	    	{
					posX = current.U() - current.T()*current.O();
    	    	} break;
    	    	
				case 2:
    	    	{
					posX = current.U();
					posY = current.T()*current.O() + current.W();
    	    	} break;
    	    	
				case 3:
    	    	{
					posX = current.U();
					posY = current.W() - current.T()*current.O();
    	    	} break;
			}
			((ItemActor)buildable.getLayers().get(selectedLayer)).X0((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece), new BuildPiece(app, phaseNames.get(phaseIndex), posX, posY, current.N(), current.getPieceType(), current.getTint(), current.O(), current.P()));
		}
		else if (selectedPiece < 0)
		{
			((ItemActor)buildable.getLayers().get(selectedLayer)).W0(new BuildPiece(app, phaseNames.get(phaseIndex), 100, 100, 0, 1, 1.f, 0.5f, 0.5f));
			selectedPiece = ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b - 2;
		}

		// As with the middle-click insert, this assumes the new piece sits directly after the
		// current one. With nothing selected it lands on the appended last piece.
		selectedPiece++;
		selectPiece(selectedLayer, selectedPiece);

		// The new piece also joins selectedPieces, so arrow nudges move it straight away.
		selectCurrentPiece();
		
		updateSelectionSet();
		updateInfoFields();
	}
	
	/**
	 * Pieces above the slider's phase receive h3.o_2.b(phaseAlpha), and the others receive
	 * h3.o_2.b(1). maxPhase is recomputed at the same time. Example: slider 3 and alpha 0.5 give a
	 * phase-5 piece 0.5 and a phase-3 piece 1.
	 */
	void updatePhases()
	{				
		maxPhase = 0;
		for (int i = 0; i < buildable.getLayers().b; i++)
		{
			if (((ItemActor)buildable.getLayers().get(i)).m1())
			{
				for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
				{
					BuildPiece piece = ((BuildPiece)((ItemActor)buildable.getLayers().get(i)).k1().get(p));
					if (piece.getPieceType() > phaseSlider.h1())
						piece.o(h3.o_2.b(phaseAlpha));
					else	
						piece.o(h3.o_2.b(1.f));

					if (piece.getPieceType() > maxPhase)
						maxPhase = piece.getPieceType();
				}
			}
		}
		
		maxPhaseLabel.g1("Max Phase: " + maxPhase);
	}

	/**
	 * Adds to selectedPieces without clearing it first. The L key clears it before calling.
	 * selectedPiece ends on the last piece added.
	 */
	void selectPiecesUnderCursor()
	{
		if (((ItemActor)buildable.getLayers().get(selectedLayer)).m1())
		{
			for (int i = 0; i < ((ItemActor)buildable.getLayers().get(selectedLayer)).k1().b; i++)
			{
				BuildPiece releasePiece = ((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(i));
				
				if ((phasedCheck.d2()) && (unphasedCheck.d2()))
	        	{
					selectedPiece = i;
					((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
					selectedPieces.a(((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)));
					selectedPieces.peek().saveInitialState();
					multiSelect = true;
					clearPieceHighlights();
	        	}
				else if (!phasedCheck.d2() && unphasedCheck.d2() && (releasePiece.getPieceType() > phaseSlider.h1()))
				{
					selectedPiece = i;
					((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
					selectedPieces.a(((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)));
					selectedPieces.peek().saveInitialState();
					multiSelect = true;
					clearPieceHighlights();
				}
				else if (phasedCheck.d2() && !unphasedCheck.d2() && (releasePiece.getPieceType() <= phaseSlider.h1()))
				{
					selectedPiece = i;
					((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
					selectedPieces.a(((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)));
					selectedPieces.peek().saveInitialState();
					multiSelect = true;
					clearPieceHighlights();
				}
			}
		}
	}
	
	/**
	 * Adds the current piece to selectedPieces without a duplicate check and without dropping
	 * earlier entries.
	 */
	void selectCurrentPiece()
	{
		if (selectedPiece >= 0)
		{
			clearPieceHighlights();
			
			multiSelect = true;
			((g3.d_2)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)).z();
			selectedPieces.a(((BuildPiece)((ItemActor)buildable.getLayers().get(selectedLayer)).k1().get(selectedPiece)));
			selectedPieces.peek().saveInitialState();
		}
	}

    /**
     * Creates the island and a fresh buildable. It sets the light level to 1, passes h3.o_2.b(0)
     * to both overlays, and puts the castaway at (780, 160) in state 0. The layers are attached
     * the same way loadLayout does, so the two must stay in step.
     */
    void buildIsland()
	{
		island = new IslandObject(app, "island127001");
		castaway = island.castaway;
		island.environment.setLightLevel(1.f);
		island.overlay.o(h3.o_2.b(0.f));
		island.overlay.innerOverlay.o(h3.o_2.b(0.f));

		buildable = new BuildableObject();
		buildable.init(app);

		castaway.setState(0);
		castaway.C0(780, 160);
		island.setBuildable(buildable);
		island.attachBuildable();

		island.Z0(island.getBaseLayer(), buildable.getLayer(0));
		
		for (int i = 1; i < buildable.getLayers().b; i++)
		{
			island.getLayerGroup().W0(buildable.getLayer(i));
		}
		
		backgroundStage.n0(island);
		island.addToLayers(sceneLayers);
	}

    /**
     * Passes k2.b_2.e to v0 on every piece of every layer that passes m1().
     */
    void clearPieceHighlights()
    {    	
    	for (int i = 0; i < buildable.getLayers().b; i++)
    	{
    		if (((ItemActor)buildable.getLayers().get(i)).m1())
    		{
    			for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
    			{
    				((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).v0(k2.b_2.e);
    			}
    		}
    	}
    }
    
    /**
     * Passes false to w0 on every piece and empties selectedPieces. selectedLayer, selectedPiece
     * and multiSelect are left unchanged.
     */
    void clearSelection()
    {    	
    	for (int i = 0; i < buildable.getLayers().b; i++)
    	{
    		if (((ItemActor)buildable.getLayers().get(i)).m1())
    		{
    			for (int p = 0; p < ((ItemActor)buildable.getLayers().get(i)).k1().b; p++)
    			{
    				((g3.d_2)((ItemActor)buildable.getLayers().get(i)).k1().get(p)).w0(false);
    			}
    		}
    	}
    	
    	selectedPieces.clear();
    }
	
	@Override public void updateGame() {}

	@Override public void dispose()
    {
		super.dispose();
		disposeResources();
    }

	@Override public void render(float delta)
    {
		super.render(delta);
		
		// On the first frame only, the scroll range is set and the tree and fields are built.
		// Example: a scrollPadding of 50 gives a horizontal range from -150 to 1190.
		if (!initialized)
		{
			initialized = true;
			float padding = scrollPadding;
			scrollMinX = 0.f - padding - 100.f;
			scrollMaxX = padding + 1140.f;
			initScrolling(3, 0.f);
			updateSelectionSet();
			updateInfoFields();
		}
		
		if (resized)
		{
			resized = false;
			updateInfoFields();
		}
		
		if (needsUpdate)
		{
			needsUpdate = false;
			updateGame();
		}

		// Draw order: tide layers, then the island stage, then the world overlays, then uiStage
		// and overlayStage. This keeps the rectangles, path and y-sort line above the pieces and
		// below the UI.
		drawTideLayers(200.f, 3);

		backgroundStage.k0(delta);     
	    backgroundStage.v0();
	    
	    // Bounds mode always shows boundsRect in k2.b_2.F. Otherwise the selection rectangle is
	    // drawn only while both its width and height are nonzero.
	    if (boundsMode)
	    {
	    	worldRenderer.e(x2.q_2.a_2.Line);
	    	worldRenderer.L(k2.b_2.F);
	    	worldRenderer.j0(boundsRect.a, boundsRect.b, boundsRect.c, boundsRect.d);
	    	worldRenderer.end();
	    }
	    else if ((selectionRect.c != 0) && (selectionRect.d != 0))
	    {
	    	worldRenderer.e(x2.q_2.a_2.Line);
	    	worldRenderer.L(k2.b_2.e);
	    	worldRenderer.j0(selectionRect.a, selectionRect.b, selectionRect.c, selectionRect.d);
	    	worldRenderer.end();
	    }
	    
	    if (modeLabel.a1().toString().equals("Path"))
	    {
	    	// Draws segments between consecutive waypoints, then a dot of size 5 on each one,
	    	// matching the 5-unit pick distance of the release handler. The active point uses
	    	// k2.b_2.F.
	    	worldRenderer.e(x2.q_2.a_2.Filled);
			if (walkPath.b > 1)
			for (int i = 0; i < walkPath.b - 1; i++)
			{
				worldRenderer.L(k2.b_2.e);
				worldRenderer.P(walkPath.get(i), walkPath.get(i + 1));
			}
			
			for (int i = 0; i < walkPath.b; i++)
			{
				if (i == pathIndex)
					worldRenderer.L(k2.b_2.F);
				else
					worldRenderer.L(k2.b_2.e);
				
				worldRenderer.k(walkPath.get(i).a, walkPath.get(i).b, 5.f);
			}
			
	    	worldRenderer.end();
	    }
	    
	    // The selected layer's y-sort line spans the full uiStage width, in YSortPos mode or
	    // whenever showYSortCheck is checked.
	    if ((modeLabel.a1().toString().equals("YSortPos") || showYSortCheck.d2()))
	    {
	    	worldRenderer.e(x2.q_2.a_2.Filled);
			worldRenderer.L(k2.b_2.J);
			worldRenderer.D(uiStage.getLeft(), ((ItemActor)buildable.getLayers().get(selectedLayer)).getYSortPos(), uiStage.getRight(), ((ItemActor)buildable.getLayers().get(selectedLayer)).getYSortPos());

	    	worldRenderer.end();
	    }
		   
		uiStage.k0(delta);     
		uiStage.v0();
		
		overlayStage.k0(delta);
		overlayStage.v0();

		int request = exitRequest;
		if ((request != 0) && inputEnabled && (request == 6))
		{
			exitRequest = 0;
			app.leaveScreen(true, false);
		}
    }
	
	@Override public void hide()
	{
		super.hide();
	}

	@Override public void pause()
    {
		super.pause();
    }

	@Override public void resume()
    {
		super.resume();
    }
	
	/**
	 * updateSelectionSet creates one PieceItem per piece. The layerGroup click handler tells
	 * PieceItem and LayerItem apart by exact class, so subclassing either would break selection
	 * through the tree.
	 */
	class PieceItem extends i3.z_2.c_2<LayerItem, BuildPiece, i3.j_2>
	{
		public PieceItem(BuildPiece rootActor)
		{
			super(new i3.j_2(rootActor.getPieceName(), LayoutEditorScreen.this.app.skin, "small"));
			
			p(rootActor);
			((i3.j_2)e()).g1(((i3.j_2)e()).a1() + "                                                                       ");
		}
	}
	
	/**
	 * The label shows the layer index given to it. The node's position among the root nodes is
	 * what the click handler uses as the layer index.
	 */
	class LayerItem extends i3.z_2.c_2<PieceItem, Integer, i3.j_2>
	{
		public LayerItem(int layer)
		{
			super(new i3.j_2("Layer(" + layer + ")", LayoutEditorScreen.this.app.skin, "small"));
			
			p(layer);
			((i3.j_2)e()).g1(((i3.j_2)e()).a1() + "                                                                       ");
		}
	}
}
