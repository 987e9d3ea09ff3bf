/*
 * Supplies a TextureRegion as a loaded asset that depends on a TextureAtlas. a returns a single
 * dependency, the TextureAtlas at parameter.atlasPath. c passes that path to manager.D and keeps
 * the result of calling e with fileName on it, and d returns what c kept.
 */
package app.game;

import c2.AssetDescriptor;
import c2.AssetLoaderParameters;
import c2.AssetManager;
import d2.AssetLoader;
import d2.AssetResolver;
import j2.FileHandle;
import k3.Array;
import l2.TextureAtlas;
import l2.TextureRegion;

public class AtlasLoader extends AssetLoader<TextureRegion, AtlasLoader.AtlasParameter> {
	/**
	 * Written by c and read by d, so one loader instance holds only the result of its latest c
	 * call.
	 */
	TextureRegion loadedAtlas;
	
	public AtlasLoader (AssetResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> a(String fileName, FileHandle file, AtlasParameter parameter) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		deps.a(new AssetDescriptor<TextureAtlas>(parameter.atlasPath, TextureAtlas.class));
		return deps;
	}

	@Override
	public void c(AssetManager manager, String fileName, FileHandle file, AtlasParameter parameter) {
		// Cleared first so a failing lookup below cannot leave a region from an earlier call for d
		// to return.
		loadedAtlas = null;
		
	    TextureAtlas sheet = manager.D(parameter.atlasPath, TextureAtlas.class);
	    loadedAtlas = sheet.e(fileName);
	    
	}

	@Override
	public TextureRegion d(AssetManager manager, String fileName, FileHandle file, AtlasParameter parameter) {
		TextureRegion atlas = loadedAtlas;
		return atlas;
	}

	static public class AtlasParameter extends AssetLoaderParameters<TextureRegion> {
		/**
		 * Empty by default, so callers must set atlasPath; a and c read it without checking
		 * parameter for null.
		 */
		public String atlasPath = "";
		public float scale = 1;
	}

}
