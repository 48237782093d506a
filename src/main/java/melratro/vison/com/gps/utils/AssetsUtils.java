/*
 * Copies the voice folder from the app's assets into a voice folder under the private files
 * directory, but only when something is missing on disk. initVoiceFile asks checkFileExists
 * whether every asset entry, including those in subfolders, already exists there. It copies only
 * when that check fails. copyAssetsFile copies one folder level of files per call, so
 * initVoiceFile hands it each top-level entry as a subfolder. getVoiceFilePath returns the same
 * disk folder for code that reads the copied files.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;

import com.vison.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {

    /**
     * 将assets中的voice目录复制到应用私有目录
     */
    public static void initVoiceFile(Context context) {
        // The target folder is files/voice in app-private storage; getVoiceFilePath builds the
        // same path, so both must change together.
        File file = new File(context.getFilesDir(), "voice");

        // The check runs once for the log and once more for the decision, and it lists the assets
        // again each time.
        LogUtils.i(checkFileExists(context, "voice", file));
        if (!checkFileExists(context, "voice", file))//不存在
        {
            try {
                String[] names = context.getResources().getAssets().list("voice");
                for (String name : names) {
                    // Each top-level entry is handed over as a folder: copyAssetsFile lists
                    // voice/<name> and writes its files into files/voice/<name>, creating that
                    // folder first.
                    copyAssetsFile(context, "voice/" + name, new File(file, name));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the disk folder is non-empty and holds every asset entry, those of
     * its subfolders too. Names without a dot count as folders.
     */
    private static boolean checkFileExists(Context context, String filePath, File diskPath) {
        if (diskPath.exists()) {
            File[] files = diskPath.listFiles();
            if (files == null || files.length == 0) {
                return false;
            } else {

                try {
                    // If voice holds en/a.mp3, the name en has no dot, so the check recurses into
                    // voice/en against files/voice/en and fails if a.mp3 is absent there.
                    String[] names = context.getResources().getAssets().list(filePath);
                    for (String name : names) {
                        if (!name.contains("."))//是文件夹
                        {
                            if (!checkFileExists(context, filePath + "/" + name, new File(diskPath, name))) {
                                return false;
                            }
                        } else {
                            File diskFile = new File(diskPath, name);
                            if (!diskFile.exists()) {
                                return false;
                            }

                        }
                    }

                    // Reached only after every listed entry passed; an asset folder that lists
                    // nothing counts as present once the disk folder holds any file.
                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    // A listing failure counts as missing, which makes initVoiceFile attempt the
                    // copy.
                    return false;
                }


            }

        } else {
            return false;
        }
    }


    /**
     * @param fileName 文件路径地址
     * @param savePath 存储的路径
     */
    private static void copyAssets(Context context, String fileName, File savePath) {
        // Recursive variant: dot-named entries are copied as files, and other entries recurse with
        // both the asset path and the disk folder extended by the name. An empty fileName means
        // the assets root.
        String[] names = null;
        try {
            names = context.getResources().getAssets().list(fileName);
        } catch (IOException e) {
            return;
        }
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        for (String name : names) {
            try {
                if (name.contains(".")) {
                    //如果是文件

                    File saveFile = new File(savePath, name);
                    if (saveFile.exists()) {
                        // An existing file is deleted before it is rewritten, so each copy
                        // replaces the disk file.
                        saveFile.delete();
                    }
                    InputStream is = null;
                    if (fileName.length() != 0)
                        is = context.getAssets().open(fileName + "/" + name);
                    else is = context.getAssets().open(name);
                    OutputStream os = new FileOutputStream(saveFile);
                    int len = -1;
                    byte[] bytes = new byte[1024];
                    while ((len = is.read(bytes)) > 0) {
                        os.write(bytes, 0, len);
                    }
                    os.flush();
                    os.close();
                    is.close();
                } else {
                    copyAssets(context, fileName + "/" + name, new File(savePath, name));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Copies one level only: every name listed under fileName is opened as an asset file and
     * written into savePath, which is created if needed. A listing failure returns without
     * touching the disk.
     */
    private static void copyAssetsFile(Context context, String fileName, File savePath) {
        String[] names = null;
        try {
            names = context.getResources().getAssets().list(fileName);
        } catch (IOException e) {
            return;
        }
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        for (String name : names) {
            File saveFile = new File(savePath, name);
            try {
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                // Try-with-resources closes both streams even when reading or writing throws,
                // before the catch below runs.
                try (InputStream is = context.getAssets().open(fileName + "/" + name);
                     OutputStream os = new FileOutputStream(saveFile)) {
                    int len = -1;
                    byte[] bytes = new byte[1024];
                    while ((len = is.read(bytes)) > 0) {
                        os.write(bytes, 0, len);
                    }
                    os.flush();
                }
            } catch (IOException e) {
                // An entry that cannot be opened or copied is printed and skipped; a partial copy
                // is removed, so the next check finds it missing.
                saveFile.delete();
                e.printStackTrace();
            }

        }


    }


    public static String getVoiceFilePath(Context context) {
        return new File(context.getFilesDir(), "voice").getPath();
    }
}
