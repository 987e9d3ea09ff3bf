/*
 * Builds a window listing the entries of one directory once, at construction, with Load and Cancel
 * buttons below a wrapped message label. Entries pass through handlingFileFilter, which drops
 * hidden files unless showHidden is set and then applies the optional fileFilter. The caller reads
 * the chosen name with getSelected(). Closing clears isShowing and repopulates the game's
 * snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileFilter;

public class LoadDialog extends Window {

    IslandGame islandGame;
    // == public attributes ==
    public boolean isShowing;
    public TextButton btnLoad;
    public TextButton btnCancel;
    // == attributes ==
    private List<String> contents;
    private boolean showHidden;
    private FileFilter fileFilter;
    /**
     * Hidden check first, then the user filter, which is consulted only for files that survived
     * it; a null fileFilter accepts everything left.
     */
    protected final FileFilter handlingFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            boolean result = true;
            // If we don't show hidden files, check whether the file is hidden or not
            if (!showHidden)
                result = !file.isHidden();
            // If we supply a filter, check whether the file is filtered or not
            if (result && fileFilter != null)
                result = fileFilter.accept(file);
            return result;
        }
    };

    // == constructors ==
    public LoadDialog(IslandGame islandGame, String title, FileHandle currentDir,
                      Skin uiSkin, String windowStyleName) {
        // The title argument is shown in the message label below, so the window's own title bar
        // text is empty.
        super("", uiSkin, windowStyleName);

        this.islandGame = islandGame;

        setMovable(false);

        contents = new List<>(uiSkin);
        try {
            // The filter fields hold their defaults here, showHidden false and fileFilter null, so
            // only non-hidden entries are listed. setShowHidden and setFileFilter called later do
            // not rebuild the list.
            FileHandle[] files = currentDir.list(handlingFileFilter);
            String[] fileNames = new String[files.length];
            for (int i = 0; i < files.length; ++i) {
                String filename = files[i].name();
                // Directories get the platform separator appended, so a folder named saves shows
                // as saves/ on Unix-like systems and can be told apart from files.
                if (files[i].isDirectory())
                    filename += File.separator;
                fileNames[i] = filename;
            }
            contents.setItems(fileNames);
        } catch (GdxRuntimeException ex) {
            // On a read failure the list keeps no items, and getSelected() then has nothing to
            // return.
            Gdx.app.error("LoadDialog", " cannot read " + currentDir);
        }

        btnLoad = new TextButton("Load", uiSkin, "default");
        btnCancel = new TextButton("Cancel", uiSkin, "default");

        Label messageLbl = new Label(title, uiSkin, "default");
        messageLbl.setWrap(true);
        messageLbl.setAlignment(Align.center, Align.center);
        // The label spans both columns so it sits above the two buttons.
        row().colspan(2).fill().expandX().padBottom(25f);
        add(messageLbl);
        row();
        add(contents);
        row().fill().expandX().padBottom(0f);
        add(btnLoad);
        add(btnCancel);

        // Sizes the window to its content, so its dimensions depend on the message and the number
        // of files.
        pack();
    }

    // == public methods ==
    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public String getSelected() {
        return contents == null ? null : contents.getSelected();
    }

    @Override
    public boolean remove() {
        isShowing = false;

        // Runs before the window detaches, on every close of a dialog built with the game.
        if (islandGame != null)
            islandGame.repopulateSnappableActors();
        return super.remove();
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    /**
     * Leaves islandGame and the list unset, so remove() skips the snap-point refresh and
     * getSelected() returns null.
     */
    public LoadDialog(String title, Skin skin) {
        super(title, skin);
    }

    public LoadDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
