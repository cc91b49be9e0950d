package app.net;

import com.panda912.muddy.ObfuscatedString;

public final class Constants {

	public static final int DEFAULT = 0;

	// Decoded once when the class loads; the result is not kept
	static {
		new ObfuscatedString(new long[]{-6293948228388757543L, -5313503650680276431L, 8942879557432779829L}).toString();
	}

}
