// Stands in for the ad SDK's MRAID assets bridge: stores ad assets as local files and removes them.
package unnamed;

import android.content.Context;

import com.mraid.view.MraidView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AssetsBridge {
	private final Context context;
	private final ArrayList<File> stored = new ArrayList<File>();

	public AssetsBridge(MraidView view, Context context) {
		this.context = context;
	}

	/** "getAssetPath" gives the path of a stored asset by file name (null if none); "clearAssets" removes all. */
	public String invokeAssets(String method, String parameter) {
		if ("clearAssets".equals(method))
			clearAssets();
		else if ("getAssetPath".equals(method))
			for (File f : stored)
				if (f.getName().equals(parameter))
					return f.getPath();
		return null;
	}

	/** Writes the stream to hexId.fileType (persistent: files dir, else cache dir) and returns its path. */
	public String storeAsset(InputStream in, String url, boolean persistent, String hexId, String fileType,
			String orientation) throws IOException {
		File dir = new File(persistent ? context.getFilesDir() : context.getCacheDir(), "adassets");
		dir.mkdirs();
		File file = new File(dir, hexId + "." + fileType);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			out.close();
		}
		if (!stored.contains(file))
			stored.add(file);
		return file.getPath();
	}

	public void clearAssets() {
		for (File f : stored)
			f.delete();
		stored.clear();
	}

	// nothing runs in the background
	public void shutdown() {
	}
}
