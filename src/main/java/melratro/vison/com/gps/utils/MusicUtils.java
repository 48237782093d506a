/*
 * Copies the music asset folder, unchanged, into a music folder under the external cache directory
 * on a background thread; getMusicDir names the same folder. The copy runs when that folder is
 * absent, empty or missing any top-level asset name. copyAssets then walks the asset tree
 * recursively, treating names that contain a dot as files.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;

import com.vison.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MusicUtils {

  private static final String OUT_DIR = "music";

  /**
   * 在后台线程中将assets中的音乐文件复制到外部缓存目录
   */
  public static void initMusicFile(Context context) {
    // The work runs on a new thread, so initMusicFile returns at once, and the files may not all
    // exist yet when getMusicDir is first read.
    new Thread() {
      @Override
      public void run() {
        super.run();
        long timeStart = System.currentTimeMillis();
        File file = new File(context.getExternalCacheDir(), OUT_DIR);
        if (file.exists()) {
          File[] files = file.listFiles();
          if (files == null || files.length == 0) {
            copyAssets(context, OUT_DIR, file.getPath());
          } else {
            try {
              String[] names = context.getResources().getAssets().list(OUT_DIR);
              // One missing top-level name triggers a full copy that rewrites every file; files
              // inside subfolders are not compared.
              for (String name : names) {
                File fileTemp = new File(file, name);
                if (!fileTemp.exists()) {
                  copyAssets(context, OUT_DIR, file.getPath());
                  break;
                }
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        } else {
          copyAssets(context, OUT_DIR, file.getPath());
        }

        // Logs the elapsed milliseconds for the check and any copy.
        LogUtils.print("写音乐文件耗时", System.currentTimeMillis() - timeStart);
      }
    }.start();
  }

  public static File getMusicDir(Context context) {
    return new File(context.getExternalCacheDir(), OUT_DIR);
  }

  /**
   * @param assets  文件路径地址
   * @param outPath 存储的路径
   */
  private static void copyAssets(Context context, String assets, String outPath) {
    String[] names = null;
    try {
      names = context.getResources().getAssets().list(assets);
    } catch (IOException e) {
      return;
    }

    File outFile = new File(outPath);
    if (!outFile.exists()) {
      outFile.mkdirs();
    }

    for (String name : names) {
      try {
        if (name.contains(".")) {
          //如果是文件

          File out = new File(outPath, name);
          if (out.exists()) {
            // An existing file is deleted first so the copy replaces it.
            out.delete();
          }
          InputStream in = null;
          if (assets.length() != 0) {
            in = context.getAssets().open(assets + "/" + name);
          } else {
            in = context.getAssets().open(name);
          }
          // Try-with-resources closes the asset and file streams even if the copy loop throws; the
          // catch below then prints the error and the loop moves to the next name.
          try (InputStream input = in; OutputStream os = new FileOutputStream(out)) {
            int len = -1;
            byte[] bytes = new byte[1024];
            while ((len = input.read(bytes)) > 0) {
              os.write(bytes, 0, len);
            }
          }
        } else {
          // An empty asset path means the assets root, so the child path is just the name.
          if (assets.length() == 0) {
            copyAssets(context, name, outPath + "/" + name);
          } else {
            copyAssets(context, assets + "/" + name, outPath + "/" + name);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }


  }

}
