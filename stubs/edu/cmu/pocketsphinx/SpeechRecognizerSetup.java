package edu.cmu.pocketsphinx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for pocketsphinx-android's SpeechRecognizerSetup (speech recogniser, see
 * SpeechRecognizer): builds a recogniser knowing the words of the dictionary file.
 */
public class SpeechRecognizerSetup {
    private File dictionary;

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    /**
     * There is no acoustic model in this stand-in: the folder is not read.
     */
    public SpeechRecognizerSetup setAcousticModel(File model) {
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        this.dictionary = dictionary;
        return this;
    }

    /**
     * Reads the dictionary: one word a line, then its phones; "WORD(2)" is a second pronunciation.
     * A missing or unreadable dictionary throws IOException.
     */
    public SpeechRecognizer getRecognizer() throws IOException {
        Set<String> words = new HashSet<>();
        for (String line : readLines(dictionary)) {
            String[] parts = line.trim().split("\\s+");
            if (!parts[0].isEmpty()) {
                words.add(normalise(parts[0].replaceAll("\\(\\d+\\)$", "")));
            }
        }
        return new SpeechRecognizer(words);
    }

    static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /**
     * Words separated by single spaces, upper case (Chinese is unchanged).
     */
    static String normalise(String words) {
        return words.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
    }
}
