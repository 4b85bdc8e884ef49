package message.provider;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.FileTool;

import java.io.File;

/**
 * Files for pictures the user takes in the chat screens.
 */
public class MediaProvider {

	/** The file a new photo named name is written to, in the current user's picture folder. */
	public static File createPictureFile(String name) {
		return FileTool.getInstance().createPictureFile(name, ApplicationConfig.getUserId());
	}
}
