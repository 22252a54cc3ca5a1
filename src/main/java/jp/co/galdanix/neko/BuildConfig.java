package jp.co.galdanix.neko;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
