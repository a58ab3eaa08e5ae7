package com.obrazo.reception.dosell.screens.premium.interactor;

import android.text.TextUtils;

import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Respondent;

import java.util.Locale;

/**
 * The logged-in caregiver as shown on the premium screen.
 */
public class DosellPremiumInteractor {

    private final UserSettings userSettings;
    private final Repository repository;

    public DosellPremiumInteractor(UserSettings userSettings, Repository repository) {
        this.userSettings = userSettings;
        this.repository = repository;
    }

    /**
     * The caregiver's name as the respondent list knows it, or the username when it is not there.
     */
    public String getUserFullName() {
        String username = userSettings.getUsername();
        if (TextUtils.isEmpty(username)) {
            return "";
        }
        Respondent respondent = repository.getRespondentByUsername(username);
        if (respondent != null && !TextUtils.isEmpty(respondent.getName())) {
            return respondent.getName();
        }
        return username;
    }

    /**
     * First letters of the first and last word of the name, e.g. "Anna Maria Smith" gives "AS".
     */
    public String getUserInitials() {
        String[] words = getUserFullName().trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        if (words.length > 0 && !words[0].isEmpty()) {
            initials.append(words[0].charAt(0));
        }
        if (words.length > 1 && !words[words.length - 1].isEmpty()) {
            initials.append(words[words.length - 1].charAt(0));
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Drops the stored data of the session that ends.
     */
    public void clearData() {
        repository.clear();
    }
}
