/*
 * Non-modal dialog that lists the entries of one directory under a message, with public Load and
 * Cancel buttons, and getSelectedFile returning the highlighted name. Closing by any path goes
 * through remove(), which clears open and calls enableHardMode on the LevelScreen.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileFilter;

public class LoadDialog extends Dialog {
    
    public TextButton loadButton;
    public TextButton cancelButton;
    private List<String> fileList;
    public boolean open;
    LevelScreen game;
    private FileFilter fileFilter;
    private boolean showHidden;
    
    /**
     * Accepts a file when it is not hidden, unless showHidden is set, and when fileFilter is null
     * or accepts it; neither field is assigned in this class, so only hidden files are dropped.
     */
    protected final FileFilter visibleFilter = new FileFilter() {
        @Override
        public boolean accept (File file) {
            return (showHidden || !file.isHidden()) && (fileFilter == null || fileFilter.accept(file));
        }
    };
    
    public LoadDialog(LevelScreen game, String text, FileHandle handle, Skin skin, String style) {
        super("", skin, style);
        this.game = game;
        setModal(false);
        fileList = new List<String>(skin);
        try {
            // Directory names get the platform separator appended, so a folder named old appears
            // as old/ on Unix, and getSelectedFile returns it in that form.
            FileHandle[] files = handle.list(visibleFilter);
            String[] fileNames = new String[files.length];
            
            for(int i = 0; i < files.length; i++) {
                String fileName = files[i].name();
                if (files[i].isDirectory()) {
                    fileName += File.separator;
                }
                fileNames[i] = fileName;
            }
            fileList.setItems(fileNames);
        } catch (GdxRuntimeException e) {
            Gdx.app.log("LoadDialog", " cannot read " + handle);
        }
        loadButton = new TextButton("Load", skin, "default");
        cancelButton = new TextButton("Cancel", skin, "default");
        Label message = new Label(text, skin, "default");
        message.setWrap(true);
        message.setAlignment(Align.center, Align.center);

        // Rows: the wrapping, centred message, then the file list, then both buttons side by side.
        this.row().pad(2).fill().expandX().padBottom(25);
        this.add(message);
        this.row();
        this.add(fileList);
        this.row().fill().expandX().padBottom(0);
        this.add(loadButton);
        this.add(cancelButton);
        this.pack();
    }
    
    public String getSelectedFile() {
        return fileList.getSelected();
    }
    
    @Override
    public boolean remove() {
        open = false;
        game.enableHardMode();
        return super.remove();
    }
}
