/*
 * Serves the application's images as Swing ImageIcons, with one public method per image file under
 * the icons folder of the classpath. Every method follows the same steps: it opens the resource
 * through the system class loader, reads all of its bytes with IOUtils, builds a new ImageIcon
 * from them, and rethrows any IOException unchecked. Nothing is cached, so each call reads the
 * file again and returns a separate icon object. Several images exist in variants whose file names
 * end in _16, _32 or _48. A few files are read by two different methods.
 */
package resources;

import java.io.IOException;

import javax.swing.ImageIcon;

import org.apache.commons.io.IOUtils;

/**
 * Loader zavislosti na obrazkoch.
 */
public class IconLoader {

	/**
	 * Reads arrow_down_16.png with the read-and-wrap steps that every method below repeats.
	 */
	public ImageIcon getArrowDownIcon() {
		try {
			// A missing file gives a null stream, and reading it fails with an exception instead
			// of producing an empty icon.
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_down_16.png"));
			// ImageIcon decodes the bytes itself, so the image format is taken from the file
			// content, not from its extension.
			return new ImageIcon(bytes);
		} catch (IOException e) {
			// The checked IOException is wrapped so callers need no try block; the original stays
			// as the cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads arrow_left_16.png; a new icon object is built on each call.
	 */
	public ImageIcon getArrowLeftIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_left_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads arrow_left_begin_16.png, which is a separate file from the one getArrowLeftIcon reads.
	 */
	public ImageIcon getArrowLeftBeginIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_left_begin_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads arrow_right_16.png, following the same _16 naming as getArrowLeftIcon.
	 */
	public ImageIcon getArrowRightIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_right_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads arrow_right_end_16.png, the naming counterpart of getArrowLeftBeginIcon.
	 */
	public ImageIcon getArrowRightEndIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_right_end_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads arrow_up_16.png; moveUpIcon reads a different file, move_up.png.
	 */
	public ImageIcon getArrowUpIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_up_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads book_16.png; no other method reads this file.
	 */
	public ImageIcon getBookIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/book_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads buble_16.png; getBubleIcon32 reads the _32 variant of the same name.
	 */
	public ImageIcon getBubleIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/buble_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The _32 counterpart of getBubleIcon16; both read their file again on every call.
	 */
	public ImageIcon getBubleIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/buble_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads card_32.png; this image has only a _32 method and no _16 one.
	 */
	public ImageIcon getCardIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/card_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads certificate_16.png, while certificate() and certificateIcon() read the unsuffixed
	 * certificate.png.
	 */
	public ImageIcon getCertificateIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/certificate_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads certificate_32.png, the _32 variant of getCertificateIcon16's image.
	 */
	public ImageIcon getCertificateIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/certificate_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads clock_16.png; getClockIcon32 reads the _32 file.
	 */
	public ImageIcon getClockIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/clock_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads clock_32.png, the _32 companion of getClockIcon16.
	 */
	public ImageIcon getClockIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/clock_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads crl_16.png, whereas crlIcon reads crl.png, so the two methods return different images.
	 */
	public ImageIcon getCrlIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/crl_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads delete_16.png; removeIcon and removeFileIcon each read their own separate file.
	 */
	public ImageIcon getDeleteIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/delete_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads document_16.png; getDocumentTypeIcon reads document_type.png, which is a different
	 * file.
	 */
	public ImageIcon getDocumentIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/document_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads error_48.png, while errorIcon reads error.png. Choose the method carefully, since the
	 * two files differ.
	 */
	public ImageIcon getErrorIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/error_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads file_grey_16.png; getFileGreyIcon32 reads the _32 file.
	 */
	public ImageIcon getFileGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/file_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The _32 companion of getFileGreyIcon16; it is also read again on each call.
	 */
	public ImageIcon getFileGreyIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/file_grey_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads flag_16.png and is paired with getFlagIcon32.
	 */
	public ImageIcon getFlagIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/flag_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads flag_32.png, which has the same base name as getFlagIcon16's file plus the _32 suffix.
	 */
	public ImageIcon getFlagIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/flag_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads home_16.png and is paired with getHomeIcon32.
	 */
	public ImageIcon getHomeIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/home_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads home_32.png, the _32 variant for getHomeIcon16.
	 */
	public ImageIcon getHomeIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/home_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads info2_48.png, a third info file beside info_16.png (read by getInfoIcon) and info.png
	 * (read by infoIcon).
	 */
	public ImageIcon getInfo2Icon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/info2_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads info_16.png. Despite their similar names, infoIcon and getInfo2Icon return images from
	 * other files.
	 */
	public ImageIcon getInfoIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/info_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads invalid_16.png; invalid() and invalidSmall() read invalid.png and invalid_small.png
	 * instead.
	 */
	public ImageIcon getInvalidIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/invalid_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads invalid_32.png, the _32 partner of getInvalidIcon16.
	 */
	public ImageIcon getInvalidIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/invalid_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads key_grey_16.png; keyIcon reads key.png instead.
	 */
	public ImageIcon getKeyGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/key_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads key_grey_32.png and is paired with getKeyGreyIcon16.
	 */
	public ImageIcon getKeyGreyIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/key_grey_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads loading_icon.gif, the only GIF in this class; ImageIcon keeps a GIF's animation
	 * frames. loadingIcon reads a different PNG.
	 */
	public ImageIcon getLoadingIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/loading_icon.gif"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads minus_16.png; getPlusIcon reads plus_16.png.
	 */
	public ImageIcon getMinusIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/minus_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads ok_48.png; okIcon reads ok.png, which is a different file.
	 */
	public ImageIcon getOkIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/ok_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads open_16.png; getOpenGreyIcon16 and getOpenFileIcon read other files.
	 */
	public ImageIcon getOpenIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads open_32.png and is paired with getOpenIcon16.
	 */
	public ImageIcon getOpenIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads open_grey_16.png; this grey variant has no _32 method.
	 */
	public ImageIcon getOpenGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads pc_32.png; only the _32 file has a method.
	 */
	public ImageIcon getPcIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pc_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads pen_16.png; it is paired with getPenIcon32 and with the grey getPenGreyIcon16.
	 */
	public ImageIcon getPenIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pen_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads pen_32.png, the _32 variant of getPenIcon16.
	 */
	public ImageIcon getPenIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pen_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads pen_grey_16.png; like getOpenGreyIcon16, this grey image has only a _16 method.
	 */
	public ImageIcon getPenGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pen_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads plus_16.png; addIcon reads add.png, which is a separate file.
	 */
	public ImageIcon getPlusIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/plus_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads policy_16.png, while getPolicyIcon and policyIcon both read the unsuffixed policy.png.
	 */
	public ImageIcon getPolicyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/policy_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads policy_32.png, the _32 partner of getPolicyIcon16.
	 */
	public ImageIcon getPolicyIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/policy_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads qsign_icon_16.png; qsignIcon reads qsign.png and getQsignLogo reads qsign_logo.png.
	 */
	public ImageIcon getQsignIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_icon_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads qsign_icon_32.png and is paired with getQsignIcon16.
	 */
	public ImageIcon getQsignIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_icon_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads qsign_icon_loading_16.png, which is a PNG, unlike the GIF that getLoadingIcon reads.
	 */
	public ImageIcon getQsignLoadingIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_icon_loading_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads qsign_logo.png, which has no numeric suffix.
	 */
	public ImageIcon getQsignLogo() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_logo.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads question2_48.png, which is separate from the question_16 and question_32 files.
	 */
	public ImageIcon getQuestion2Icon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/question2_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads question_16.png and is paired with getQuestionIcon32.
	 */
	public ImageIcon getQuestionIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/question_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads question_32.png, the _32 variant of getQuestionIcon16.
	 */
	public ImageIcon getQuestionIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/question_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads refresh_16.png, whereas refreshIcon reads refresh.png.
	 */
	public ImageIcon getRefreshIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/refresh_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads save_16.png; each call builds a new ImageIcon from a fresh read.
	 */
	public ImageIcon getSaveIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/save_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads shield_16.png and is paired with getShieldIcon32.
	 */
	public ImageIcon getShieldIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/shield_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads shield_32.png, the _32 variant of getShieldIcon16.
	 */
	public ImageIcon getShieldIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/shield_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads tick_16.png and is paired with getTickIcon32.
	 */
	public ImageIcon getTickIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/tick_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads tick_32.png, the _32 variant of getTickIcon16.
	 */
	public ImageIcon getTickIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/tick_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads user_16.png; no other method reads this file.
	 */
	public ImageIcon getUserIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/user_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads view_16.png; showDetailsIcon reads show_details.png instead.
	 */
	public ImageIcon getViewIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/view_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads warning_48.png; warningIcon reads warning.png, so the two methods differ.
	 */
	public ImageIcon getWarningIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/warning_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads zep_format_32.png; pdfSignFormatIcon and unrecommendedFormatIcon read their own format
	 * files.
	 */
	public ImageIcon getZepFormatIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/zep_format_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads add.png. From this method on, every method reads a file without a numeric suffix, and
	 * the get prefix is used only by some of them.
	 */
	public ImageIcon addIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/add.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads app.png; applicationLogo reads a different file, application_logo.png.
	 */
	public ImageIcon appIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/app.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads application_logo.png; getQsignLogo reads its own logo file.
	 */
	public ImageIcon applicationLogo() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/application_logo.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads certificate.png, the same file certificateIcon reads; the two return separate icon
	 * objects built from the same bytes.
	 */
	public ImageIcon certificate() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/certificate.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same path as certificate(), so either method gives the same image.
	 */
	public ImageIcon certificateIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/certificate.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads commitment.png; no other method reads this file.
	 */
	public ImageIcon commitmentIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/commitment.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads credibility.png; validityIcon reads validity.png, which is a different file.
	 */
	public ImageIcon credibilityIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/credibility.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads crl.png; getCrlIcon reads crl_16.png, so the two methods are not interchangeable.
	 */
	public ImageIcon crlIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/crl.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads date.png; no other method reads this file.
	 */
	public ImageIcon dateIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/date.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads error.png, not the error_48.png that getErrorIcon reads.
	 */
	public ImageIcon errorIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/error.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads export.png; importIcon reads import.png.
	 */
	public ImageIcon exportIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/export.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads external_editor.png and decodes the image from its bytes on each call.
	 */
	public ImageIcon externalEditor() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/external_editor.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads file_token.png; hwTokenIcon and winstoreTokenIcon read the other *_token files.
	 */
	public ImageIcon fileTokenIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/file_token.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads first_page.png; lastPageIcon, nextPageIcon and previousPageIcon read the other *_page
	 * files.
	 */
	public ImageIcon firstPageIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/first_page.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads folder.png, the same file that getFolderIcon reads.
	 */
	public ImageIcon folderIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/folder.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads about.png; despite its get prefix, it follows the unsuffixed naming of this group.
	 */
	public ImageIcon getAboutIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/about.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads default.png; like every method here, it throws rather than returning null when the
	 * file is absent.
	 */
	public ImageIcon getDefaultIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/default.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads document_type.png, which is distinct from the document_16.png that getDocumentIcon
	 * reads.
	 */
	public ImageIcon getDocumentTypeIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/document_type.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads exit.png; a read error surfaces as an unchecked exception, as it does for every method
	 * here.
	 */
	public ImageIcon getExitIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/exit.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads file_path.png; the grey file images come from getFileGreyIcon16 and getFileGreyIcon32.
	 */
	public ImageIcon getFilePathIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/file_path.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same path as folderIcon, so the two methods return equivalent icons.
	 */
	public ImageIcon getFolderIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/folder.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads leaf.png, the same file that leafIcon reads.
	 */
	public ImageIcon getLeafIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/leaf.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads open_file.png, which openFileIcon also reads; getOpenIcon16 reads open_16.png instead.
	 */
	public ImageIcon getOpenFileIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_file.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads policy.png, as policyIcon does; the suffixed variants come from getPolicyIcon16 and
	 * getPolicyIcon32.
	 */
	public ImageIcon getPolicyIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/policy.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads premium.png; no other method reads this file.
	 */
	public ImageIcon getPremiumIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/premium.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads sign.png; signPlaceIcon reads sign_place.png and getSignatureTypeIcon reads
	 * signature_type.png.
	 */
	public ImageIcon getSignIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/sign.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads signature_type.png, which is separate from sign.png.
	 */
	public ImageIcon getSignatureTypeIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/signature_type.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads hw_token.png, one of three *_token files along with those of fileTokenIcon and
	 * winstoreTokenIcon.
	 */
	public ImageIcon hwTokenIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/hw_token.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads import.png, the naming counterpart of the export.png that exportIcon reads.
	 */
	public ImageIcon importIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/import.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads incomplete.png; incompleteSmall reads incomplete_small.png.
	 */
	public ImageIcon incomplete() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/incomplete.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads incomplete_small.png. The same _small pairing appears for invalid and valid.
	 */
	public ImageIcon incompleteSmall() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/incomplete_small.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads info.png, not info_16.png (read by getInfoIcon) or info2_48.png (read by
	 * getInfo2Icon).
	 */
	public ImageIcon infoIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/info.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads invalid.png. It is paired with invalidSmall and is separate from the invalid_16 and
	 * invalid_32 files.
	 */
	public ImageIcon invalid() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/invalid.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads invalid_small.png, the _small companion of invalid().
	 */
	public ImageIcon invalidSmall() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/invalid_small.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads key.png, not the key_grey files that getKeyGreyIcon16 and getKeyGreyIcon32 read.
	 */
	public ImageIcon keyIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/key.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads last_page.png, one of the *_page files along with those of firstPageIcon, nextPageIcon
	 * and previousPageIcon.
	 */
	public ImageIcon lastPageIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/last_page.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same path as getLeafIcon, so both methods return equivalent icons.
	 */
	public ImageIcon leafIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/leaf.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads loading.png, which is a PNG, whereas getLoadingIcon reads loading_icon.gif.
	 */
	public ImageIcon loadingIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/loading.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads move_down.png; the arrow_down_16.png that getArrowDownIcon reads is a different file.
	 */
	public ImageIcon moveDownIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/move_down.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads move_up.png, which pairs in naming with moveDownIcon's file.
	 */
	public ImageIcon moveUpIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/move_up.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads new_window.png; the method name has no Icon suffix, but it returns an icon like the
	 * rest.
	 */
	public ImageIcon newWindow() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/new_window.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads next_page.png; previousPageIcon reads previous_page.png.
	 */
	public ImageIcon nextPageIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/next_page.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads notice.png; no other method reads this file.
	 */
	public ImageIcon noticeIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/notice.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads ok.png, not the ok_48.png that getOkIcon reads.
	 */
	public ImageIcon okIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/ok.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same path as getOpenFileIcon, open_file.png.
	 */
	public ImageIcon openFileIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_file.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads overview.png; no other method reads this file.
	 */
	public ImageIcon overviewIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/overview.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads pdf_sign_format.png; getZepFormatIcon and unrecommendedFormatIcon read the other
	 * format files.
	 */
	public ImageIcon pdfSignFormatIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pdf_sign_format.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads place.png; signPlaceIcon reads sign_place.png, which is a separate file.
	 */
	public ImageIcon placeIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/place.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same path as getPolicyIcon, policy.png.
	 */
	public ImageIcon policyIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/policy.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads previous_page.png, completing the *_page set with firstPageIcon, nextPageIcon and
	 * lastPageIcon.
	 */
	public ImageIcon previousPageIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/previous_page.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads qsign.png, not the qsign_icon_16 or qsign_icon_32 files that getQsignIcon16 and
	 * getQsignIcon32 read.
	 */
	public ImageIcon qsignIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads refresh.png, whereas getRefreshIcon reads refresh_16.png.
	 */
	public ImageIcon refreshIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/refresh.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads remove_file.png; removeIcon reads remove.png and getDeleteIcon reads delete_16.png.
	 */
	public ImageIcon removeFileIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/remove_file.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads remove.png, which is separate from remove_file.png.
	 */
	public ImageIcon removeIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/remove.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads show_details.png; getViewIcon reads view_16.png instead.
	 */
	public ImageIcon showDetailsIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/show_details.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads sign_place.png, a single file distinct from both sign.png and place.png.
	 */
	public ImageIcon signPlaceIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/sign_place.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads unrecommended_format.png, one of the format files along with those of
	 * pdfSignFormatIcon and getZepFormatIcon.
	 */
	public ImageIcon unrecommendedFormatIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/unrecommended_format.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads valid.png; validSmall reads valid_small.png, mirroring invalid and invalidSmall.
	 */
	public ImageIcon valid() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/valid.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads valid_small.png, the _small companion of valid().
	 */
	public ImageIcon validSmall() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/valid_small.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads validity.png, which is a different file from valid.png despite the similar name.
	 */
	public ImageIcon validityIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/validity.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads warning.png, not the warning_48.png that getWarningIcon reads.
	 */
	public ImageIcon warningIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/warning.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads winstore_token.png, the third *_token file beside those of fileTokenIcon and
	 * hwTokenIcon.
	 */
	public ImageIcon winstoreTokenIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/winstore_token.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads wizard.png; like every method here, it reads the file again and builds a new icon on
	 * each call.
	 */
	public ImageIcon wizardIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/wizard.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
