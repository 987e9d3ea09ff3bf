package app.game;

public class SkeletonLoader extends d2.b_2<t3.p_2, SkeletonLoader.SkeletonLoaderParameters> {
	/**
	 * Holds the result between c and d, so one loader instance carries one pending skeleton at a
	 * time.
	 */
	t3.p_2 skeleton;

	public SkeletonLoader (d2.e_2 resolver) {
		super(resolver);
	}

	@Override
	public k3.c_2<c2.a_2> a (String fileName, j2.a_2 file, SkeletonLoaderParameters parameter) {
		k3.c_2<c2.a_2> deps = new k3.c_2<>();
		// The atlas is listed as a dependency so manager.D can return it in c. parameter must be
		// non-null here and in c.
		deps.a(new c2.a_2<>(parameter.atlasPath, l2.q_2.class));
		return deps;
	}

	@Override
	public void c (c2.d_2 manager, String fileName, j2.a_2 file, SkeletonLoaderParameters parameter) {
		// Cleared first so a failed read leaves null rather than the previous skeleton for d to
		// return.
		skeleton = null;

		l2.q_2 atlas = manager.D(parameter.atlasPath, l2.q_2.class);

		// "skel" files are binary, everything else is read as JSON
		if (file.d().toLowerCase().equals("skel")) {
			t3.o_2 binary = new t3.o_2(atlas);
			binary.a(parameter.scale);
			skeleton = binary.g(file);
		} else {
			t3.q_2 json = new t3.q_2(atlas);
			json.a(parameter.scale);
			skeleton = json.f(file);
		}
	}

	@Override
	public t3.p_2 d (c2.d_2 manager, String fileName, j2.a_2 file, SkeletonLoaderParameters parameter) {
		return skeleton;
	}
	
	public static class SkeletonLoaderParameters extends c2.b_2<t3.p_2> {
		public String atlasPath = "";
		public float scale = 1;
	}
}
