package tea1.mobile.TeaUtil;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a language ("ar", "en") to a context or a configuration and makes it the default
 * locale.
 */
public class LocaleHelper {

    public static Context setLocale(Context context, String language) {
        // Works on a copy, so the resources' own configuration is not changed in place.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        return context.createConfigurationContext(setLocale(configuration, language));
    }

    public static Configuration setLocale(Configuration configuration, String language) {
        Locale locale = new Locale(language);
        // Also the JVM default, so formatting done with the default locale follows the chosen
        // language.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        return configuration;
    }
}
