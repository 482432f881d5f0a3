package helper;

import com.example.threelibrary.util.AbstractHelper;

/**
 * The app's helper held by AppConfig.helper.
 */
public class Helper extends AbstractHelper {
}
