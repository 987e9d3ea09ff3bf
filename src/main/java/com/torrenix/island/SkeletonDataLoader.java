package com.torrenix.island;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataLoaderParameter> {
	/**
	 * Holds the result between loadAsync and loadSync, so one loader instance carries one pending skeleton at a
	 * time.
	 */
	SkeletonData skeleton;

	public SkeletonDataLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
		Array<AssetDescriptor> deps = new Array<>();
		// The atlas is listed as a dependency so manager.get can return it in loadAsync. parameter must be
		// non-null here and in loadAsync.
		deps.add(new AssetDescriptor<>(parameter.atlasName, TextureAtlas.class));
		return deps;
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
		// Cleared first so a failed read leaves null rather than the previous skeleton for loadSync to
		// return.
		skeleton = null;

		TextureAtlas atlas = manager.get(parameter.atlasName, TextureAtlas.class);

		// "skel" files are binary, everything else is read as JSON
		if (file.extension().toLowerCase().equals("skel")) {
			SkeletonBinary binary = new SkeletonBinary(atlas);
			binary.setScale(parameter.scale);
			skeleton = binary.readSkeletonData(file);
		} else {
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(parameter.scale);
			skeleton = json.readSkeletonData(file);
		}
	}

	@Override
	public SkeletonData loadSync (AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
		return skeleton;
	}
	
	public static class SkeletonDataLoaderParameter extends AssetLoaderParameters<SkeletonData> {
		public String atlasName = "";
		public float scale = 1;
	}
}
