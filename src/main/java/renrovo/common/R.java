package renrovo.common;

public final class R {

	public static final class raw {
		public static final int empty=0x7f050003;
	}

}
