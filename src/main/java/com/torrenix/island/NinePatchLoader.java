/*
 * Lets an AssetManager load a NinePatch out of a TextureAtlas. getDependencies makes the manager
 * load the atlas named in the parameter first. loadAsync then fetches that loaded atlas and cuts
 * the patch, using the asset's file name as the region name. loadSync returns the patch that
 * loadAsync stored in the ninePatch field. That field is the only hand-off between the two steps,
 * so they must run in that order for one asset.
 */
package com.torrenix.island;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class NinePatchLoader extends AsynchronousAssetLoader<NinePatch, NinePatchLoader.NinePatchLoaderParameter> {
    NinePatch ninePatch;

    public NinePatchLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Parameters passed to the AssetManager when a nine patch is to be loaded.
     * Names the atlas that contains the nine patch.
     */
    public static class NinePatchLoaderParameter extends AssetLoaderParameters<NinePatch> {

        /**
         * A parameter object is needed because getDependencies reads parameter.atlasName directly.
         * A null parameter therefore throws a NullPointerException before any loading starts.
         */
        public String atlasName = ""; //required
        public float scale = 1f;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle fileHandle, NinePatchLoaderParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<>();

        //first ninePatch needs reference to its atlas
        dependencies.add(new AssetDescriptor(parameter.atlasName, TextureAtlas.class));

        return dependencies;
    }

    /**
     * By the time this runs, the atlas dependency is loaded, so manager.get finds it. fileName
     * goes to createPatch as a region name, so the queued asset name must match a nine-patch
     * region in that atlas.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle fileHandle, NinePatchLoaderParameter parameter) {
        ninePatch = null; //Make sure it starts as null, vs a dirty ninePatch from earlier
        //Retrieve atlas
        TextureAtlas atlas = manager.get(parameter.atlasName,TextureAtlas.class);
        //Create ninePatch
        ninePatch = atlas.createPatch(fileName);
        if (ninePatch != null) ninePatch.scale(parameter.scale, parameter.scale);
    }

    /**
     * Does no loading of its own and only hands back what loadAsync stored.
     */
    @Override
    public NinePatch loadSync(AssetManager manager, String fileName, FileHandle fileHandle, NinePatchLoaderParameter parameter) {
        return ninePatch;
    }
}
