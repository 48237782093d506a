/*
 * Wraps a PocketSphinx recognizer that first spots a spoken take-off wake word and then listens
 * for menu commands. It turns recognised phrases into VoiceEnum values for a ResultListener.
 * initRecognizer picks a Chinese or English model by locale and registers both searches.
 * switchSearch always stops the running search before starting the next, and stopping is what
 * delivers the final hypothesis to onResult. After speech ends, or after a menu search times out,
 * listening resumes on the menu grammar.
 */
package melratro.vison.com.gps.utils;

import android.content.Context;

import com.vison.baselibrary.utils.LogUtils;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

import melratro.vison.com.gps.enums.VoiceEnum;

/**
 * 基于pocketsSphinx的语音模块，使用前需要开启麦克风等权限
 */
public class SpeechRecognizerUtils implements RecognitionListener {
    /**
     * 关键词唤醒命令
     */
    private static final String KWS_SEARCH = "wakeup";
    /**
     * 操作菜单
     */
    private static final String MENU_SEARCH = "menu";
    private Context context;
    private SpeechRecognizer recognizer;

    public SpeechRecognizerUtils(Context context) throws IOException {
        this.context = context;
        initRecognizer();
    }

    private String lastResult = "";

    private void initRecognizer() throws IOException {
        String modelDir;
        String wakeWord;
        boolean isChinese = com.vison.baselibrary.utils.AppUtils.isChinese();

        if (isChinese) {
            modelDir = "zh-ptm";
            wakeWord = "起飞";
        } else {
            modelDir = "en-ptm";
            wakeWord = "TAKEOFF";
        }
        // The chosen folder must hold the acoustic model files together with command.dic and
        // menu.gram.
        File assetsDir = new File(AssetsUtils.getVoiceFilePath(context), modelDir);
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(assetsDir)
                .setDictionary(new File(assetsDir, "command.dic"))
                .getRecognizer();
        recognizer.addListener(this);

        // The keyphrase search listens continuously for the single wake word, while the grammar
        // search limits menu recognition to the phrases in menu.gram.
        recognizer.addKeyphraseSearch(KWS_SEARCH, wakeWord);

        File menuGrammar = new File(assetsDir, "menu.gram");
        recognizer.addGrammarSearch(MENU_SEARCH, menuGrammar);
        // Listening already begins inside the constructor, before any listener can be attached
        // through setResultListener.
        switchSearch(KWS_SEARCH);
    }

    private void switchSearch(String searchName) {
        // Stopping first ends the running search, so the recognizer reports that search's final
        // hypothesis through onResult before the next search starts.
        recognizer.stop();
        // If we are not spotting, start listening with timeout (5000 ms or 5 seconds).
        if (searchName.equals(KWS_SEARCH))
            recognizer.startListening(searchName);
        else
            recognizer.startListening(searchName, 5000);
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
    }

    /**
     * This callback is called when we stop the recognizer.
     */
    @Override
    public void onResult(Hypothesis hypothesis) {
        // Hypotheses scoring -18000 or lower are ignored, as are strings that match no case.
        // Several spellings map to one command, e.g. "RAYT", "RIGHTY" and "向右" all give RIGHT.
        if (hypothesis != null && hypothesis.getBestScore() > -18000) {
            switch (hypothesis.getHypstr()) {
                case "FORWARD":
                case "向前":
                    resultListener.onResult(VoiceEnum.FOR_WARD);
                    break;
                case "BACKWARD":
                case "BIKEWARD":
                case "BACKWALL":
                case "向后":
                    resultListener.onResult(VoiceEnum.BACK_WARD);
                    break;
                case "RAYT":
                case "RAIT":
                case "RAYIT":
                case "RAIYT":
                case "RIYT":
                case "RIGHTY":
                case "RIGHI":
                case "向右":
                    resultListener.onResult(VoiceEnum.RIGHT);
                    break;
                case "LEFT":
                case "向左":
                    resultListener.onResult(VoiceEnum.LEFT);
                    break;
                case "TAKEOFF":
                case "起飞":
                    resultListener.onResult(VoiceEnum.FLY);
                    break;
                case "STOP":
                case "停止":
                    resultListener.onResult(VoiceEnum.STOP);
                    break;
                case "LAND":
                case "降落":
                    resultListener.onResult(VoiceEnum.DOWN);
                    break;
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /**
     * We stop recognizer here to get a final result
     */
    @Override
    public void onEndOfSpeech() {
        // Each end of speech restarts the menu search with its 5-second timeout, and the stop
        // inside switchSearch produces the onResult call for what was just said.
        switchSearch(MENU_SEARCH);
    }

    @Override
    public void onError(Exception error) {
        LogUtils.i("---onError---");
    }

    @Override
    public void onTimeout() {
        // A timed-out search restarts the menu search, not the wake-word search.
        switchSearch(MENU_SEARCH);
    }

    public void start() {
        switchSearch(KWS_SEARCH);
    }

    /**
     * Stops only the current search; the recognizer stays usable, and start resumes with the wake
     * word.
     */
    public void suspend() {
        recognizer.stop();
    }

    /**
     * cancel drops any pending hypothesis instead of reporting it, and shutdown then releases the
     * recognizer, so this object cannot listen again.
     */
    public void stop() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.shutdown();
        }
    }

    /**
     * Must be set before any command is recognised, because onResult calls it without a null
     * check.
     */
    private ResultListener resultListener;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(VoiceEnum voiceEnum);
    }

}
