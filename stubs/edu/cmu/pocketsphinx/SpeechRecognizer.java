package edu.cmu.pocketsphinx;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for pocketsphinx-android's SpeechRecognizer (speech recogniser). There is no microphone
 * or acoustic model: it hears the words a person types, through
 *
 *     SpeechRecognizer.hear("FORWARD");
 *
 * (any thread; the start's "say WORDS" command calls it). Words heard while no search is
 * listening, or after its timeout, are lost. Otherwise the listeners get onBeginningOfSpeech, then
 * onPartialResult with a Hypothesis (score 0) only when the active search accepts the words, then
 * onEndOfSpeech. A keyphrase search accepts exactly its keyphrase; a grammar search any
 * alternative of the public rules of its JSGF file ("public <item> = A | B C | D;"); words missing
 * from the dictionary are never accepted; case is ignored. stop() ends the listening and delivers
 * the accepted Hypothesis (or null) through onResult; cancel() ends it with no result. All
 * callbacks run on the main thread.
 */
public class SpeechRecognizer {

    /**
     * The recogniser whose search is listening, the one hear() speaks to.
     */
    private static volatile SpeechRecognizer listening;

    private final Set<String> dictionary;
    private final List<RecognitionListener> listeners = new ArrayList<>();
    private final Map<String, List<String>> searches = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String searchName;
    private boolean timedOut;
    private Hypothesis hypothesis;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            for (RecognitionListener listener : listeners) {
                listener.onTimeout();
            }
        }
    };

    SpeechRecognizer(Set<String> dictionary) {
        this.dictionary = dictionary;
    }

    public static void hear(final String words) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SpeechRecognizer recognizer = listening;
                if (recognizer != null) {
                    recognizer.onSpeech(SpeechRecognizerSetup.normalise(words));
                }
            }
        });
    }

    public void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    public void addKeyphraseSearch(String name, String phrase) {
        searches.put(name, Collections.singletonList(SpeechRecognizerSetup.normalise(phrase)));
    }

    /**
     * A grammar file that cannot be read throws a RuntimeException, as the real decoder does.
     */
    public void addGrammarSearch(String name, File file) {
        try {
            searches.put(name, readGrammar(file));
        } catch (IOException e) {
            throw new RuntimeException("Cannot read grammar " + file, e);
        }
    }

    public boolean startListening(String searchName) {
        return startListening(searchName, -1);
    }

    /**
     * Returns false while another listening runs. A timeout above 0 ms reports onTimeout once it
     * has passed.
     */
    public boolean startListening(String searchName, int timeout) {
        if (this.searchName != null) {
            return false;
        }
        if (!searches.containsKey(searchName)) {
            throw new IllegalArgumentException("No search " + searchName);
        }
        this.searchName = searchName;
        timedOut = false;
        hypothesis = null;
        listening = this;
        if (timeout > 0) {
            mainHandler.postDelayed(timeoutRunnable, timeout);
        }
        return true;
    }

    public boolean stop() {
        if (!endListening()) {
            return false;
        }
        final Hypothesis result = hypothesis;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RecognitionListener listener : listeners) {
                    listener.onResult(result);
                }
            }
        });
        return true;
    }

    public boolean cancel() {
        return endListening();
    }

    /**
     * Ends any listening; the recogniser is not used again after this.
     */
    public void shutdown() {
        endListening();
    }

    private boolean endListening() {
        if (searchName == null) {
            return false;
        }
        searchName = null;
        mainHandler.removeCallbacks(timeoutRunnable);
        if (listening == this) {
            listening = null;
        }
        return true;
    }

    private void onSpeech(String words) {
        if (searchName == null || timedOut) {
            return;
        }
        Hypothesis heard = null;
        if (searches.get(searchName).contains(words)
                && dictionary.containsAll(Arrays.asList(words.split(" ")))) {
            heard = new Hypothesis(words, 0);
            hypothesis = heard;
        }
        // A listener may stop or restart listening from any of these calls.
        for (RecognitionListener listener : listeners) {
            listener.onBeginningOfSpeech();
        }
        if (heard != null) {
            for (RecognitionListener listener : listeners) {
                listener.onPartialResult(heard);
            }
        }
        for (RecognitionListener listener : listeners) {
            listener.onEndOfSpeech();
        }
    }

    /**
     * The alternatives of the public rules, each a phrase of words; comments and grouping
     * parentheses are left out.
     */
    private static List<String> readGrammar(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : SpeechRecognizerSetup.readLines(file)) {
            text.append(line.replaceAll("//.*", "")).append('\n');
        }
        List<String> phrases = new ArrayList<>();
        for (String rule : text.toString().replaceAll("(?s)/\\*.*?\\*/", "").split(";")) {
            rule = rule.trim();
            int equals = rule.indexOf('=');
            if (!rule.startsWith("public") || equals < 0) {
                continue;
            }
            for (String phrase : rule.substring(equals + 1).replaceAll("[()]", " ").split("\\|")) {
                phrase = SpeechRecognizerSetup.normalise(phrase);
                if (!phrase.isEmpty()) {
                    phrases.add(phrase);
                }
            }
        }
        return phrases;
    }
}
