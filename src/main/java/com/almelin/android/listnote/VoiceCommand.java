package com.almelin.android.listnote;

import java.io.Serializable;
import java.util.Locale;

/**
 * Spoken words read as a command instead of a note: "add category X" (type 1), "switch to
 * category X" or "go to category X" (type 2), "delete category X" (type 3).
 */
public class VoiceCommand implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String[][] PHRASES = {
            {"add category ", "new category "},
            {"switch to category ", "go to category "},
            {"delete category "}};
    private static final String[] PATHS = {"/voiceAddCategory", "/voiceChangeCategory", "/voiceDeleteCategory"};

    private int type;
    private String argument;

    public VoiceCommand(String spoken) {
        String lower = spoken.toLowerCase(Locale.US);
        for (int i = 0; i < PHRASES.length; i++)
            for (String phrase : PHRASES[i])
                if (lower.startsWith(phrase)) {
                    type = i + 1;
                    argument = Helper.capitalize(Helper.normalizeText(spoken.substring(phrase.length())));
                    return;
                }
    }

    public boolean isCommand() { return type != 0; }
    public int getType() { return type; }
    public String getArgument() { return argument; }
    public String getTrackingPath() { return PATHS[type - 1]; }
}
