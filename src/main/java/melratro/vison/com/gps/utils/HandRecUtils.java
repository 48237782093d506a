/*
 * Prepares the hand_file asset folder for native code. Its files are decrypted with
 * AES/CBC/PKCS5Padding into a hand_res folder under the cache directory, and that folder's
 * absolute path is passed to JNIManage.initHandFilePath. initHandFile copies when the folder is
 * absent, empty or missing any top-level asset name; otherwise it keeps the files already there.
 * copyAssets walks the asset tree recursively and gets a fresh cipher for each file from
 * initAESCipher.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;

import com.vison.baselibrary.utils.LogUtils;
import com.vison.melratro.sdk.JNIManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HandRecUtils {



    private static final String OUT_DIR = "hand_res";
    /**
     * initAESCipher turns this string's bytes, in the platform default charset, into the AES key.
     */
    private static final String PASSWORD_STRING = "YOUR_AES_KEY_16B";
 
    /**
     * Its bytes become the CBC initialization vector, and every file uses the same one.
     */
    private static final String VIPARA = "0102030405060708";

    /**
     * 解密assets中的手势识别文件到缓存目录，并把路径传给native层
     */
    public static void initHandFile(Context context) {
        long timeStart = System.currentTimeMillis();
        File file = new File(context.getCacheDir(), OUT_DIR);
        // A folder that exists but lists no files, or cannot be listed, is filled from scratch.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                copyAssets(context, "hand_file", file.getPath());
            } else {
                try {
                    String[] names = context.getResources().getAssets().list("hand_file");
                    // Only top-level names are compared. The first missing one triggers a full
                    // copy, which rewrites every file, and the loop stops there.
                    for (String name : names) {
                        File tempFile = new File(file, name);
                        if (!tempFile.exists()) {
                            copyAssets(context, "hand_file", file.getPath());
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            copyAssets(context, "hand_file", file.getPath());
        }
        // The path is passed whether or not copying ran or succeeded.
        JNIManage.initHandFilePath(file.getAbsolutePath());
        // Logs the elapsed milliseconds for the check, any copy and the native call.
        LogUtils.i(System.currentTimeMillis() - timeStart);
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
        File out = new File(outPath);
        if (!out.exists()) {
            out.mkdirs();
        }

        for (String name : names) {
            try {
                // Names with a dot are treated as files to decrypt. Names without one are treated
                // as subfolders and copied into the matching subfolder of outPath.
                if (name.contains(".")) {
                    //如果是文件
                    File outFile = new File(out, name);
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    InputStream in = null;
                    if (assets.length() != 0)
                        in = context.getAssets().open(assets + "/" + name);
                    else in = context.getAssets().open(name);

                    // Each file gets its own cipher, because closing the CipherOutputStream
                    // finishes the decryption and strips the padding for that file.
                    Cipher cipher = initAESCipher(PASSWORD_STRING, Cipher.DECRYPT_MODE);
                    // Resources close in reverse order: cipherOut first, which writes the final
                    // decrypted block into fileOut, then fileOut, then the asset stream.
                    try (InputStream input = in; OutputStream fileOut = new FileOutputStream(outFile);
                         CipherOutputStream cipherOut = new CipherOutputStream(fileOut, cipher)) {
                        int len = -1;
                        byte[] bytes = new byte[1024];
                        while ((len = input.read(bytes)) > 0) {
                            cipherOut.write(bytes, 0, len);
                        }
                        cipherOut.flush();
                    }
                } else {
                    // An empty asset path means the assets root, so the child path is just the
                    // name.
                    if (assets.length() == 0) copyAssets(context, name, outPath + "/" + name);
                    else
                        copyAssets(context, assets + "/" + name, outPath + "/" + name);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 初始化AES Cipher
     */
    private static Cipher initAESCipher(String sKey, int mode) {
        // If any of the four setup exceptions occurs, it is printed and the method returns null.
        IvParameterSpec iv;
        Cipher cipher = null;
        try {
            iv = new IvParameterSpec(VIPARA.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, skeySpec, iv);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }


        return cipher;
    }


}
