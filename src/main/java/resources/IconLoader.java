package resources;

import java.io.IOException;

import javax.swing.ImageIcon;

import org.apache.commons.io.IOUtils;

/**
 * Loader zavislosti na obrazkoch.
 */
public class IconLoader {

	public ImageIcon getArrowDownIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_down_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getArrowLeftIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_left_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getArrowLeftBeginIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_left_begin_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getArrowRightIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_right_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getArrowRightEndIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_right_end_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getArrowUpIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/arrow_up_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getBookIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/book_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getBubleIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/buble_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getBubleIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/buble_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getCardIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/card_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getCertificateIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/certificate_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getCertificateIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/certificate_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getClockIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/clock_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getClockIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/clock_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getCrlIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/crl_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getDeleteIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/delete_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getDocumentIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/document_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getErrorIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/error_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getFileGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/file_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getFileGreyIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/file_grey_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getFlagIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/flag_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getFlagIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/flag_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getHomeIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/home_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getHomeIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/home_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getInfo2Icon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/info2_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getInfoIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/info_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getInvalidIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/invalid_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getInvalidIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/invalid_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getKeyGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/key_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getKeyGreyIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/key_grey_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getLoadingIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/loading_icon.gif"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getMinusIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/minus_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getOkIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/ok_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getOpenIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getOpenIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getOpenGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/open_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPcIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pc_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPenIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pen_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPenIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pen_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPenGreyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/pen_grey_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPlusIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/plus_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPolicyIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/policy_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getPolicyIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/policy_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQsignIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_icon_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQsignIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_icon_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQsignLoadingIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_icon_loading_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQsignLogo() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/qsign_logo.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQuestion2Icon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/question2_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQuestionIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/question_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getQuestionIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/question_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getRefreshIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/refresh_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getSaveIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/save_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getShieldIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/shield_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getShieldIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/shield_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getTickIcon16() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/tick_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getTickIcon32() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/tick_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getUserIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/user_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getViewIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/view_16.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getWarningIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/warning_48.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ImageIcon getZepFormatIcon() {
		try {
			byte[] bytes = IOUtils.toByteArray(ClassLoader.getSystemResourceAsStream("icons/zep_format_32.png"));
			return new ImageIcon(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
