/*
 * Shared protocol vocabulary for the FPE package: int error codes, byte message-type codes in two
 * separate sets, byte framing characters, letter codes for purchase or balance, and short string
 * tags that label fields inside a message. Every field of an interface is implicitly public,
 * static and final, and these are compile-time constants. Their values are copied into each class
 * that uses them, so a changed value takes effect only after those classes are recompiled.
 */
package com.evrarex.fpe;

/**
 * 
 * This interface is used to group some constants which are shared over the FPE package.
 * <p>
 */
public interface Constants
{
	/**
	 * Error codes are int while message types are byte, so comparing one with a byte from a
	 * message relies on numeric promotion. The values are not contiguous, and some equal
	 * message-type values: 0x43 here is also MSGTYPE_SIG_CAP.
	 */
	public static final int ERRROR_INPUT_CANCELLED = 0x43;
	public static final int ERRROR_MAC_DATA = 0x44;
	public static final int ERRROR_PORT_OPEN = 0x45;
	public static final int ERRROR_FILE_SYSTEM = 0x46;
	public static final int ERRROR_PORT_CLOSED = 0x4C;
	public static final int ERRROR_TRACK_READ = 0x4D;
	public static final int ERRROR_PORT_INUSE = 0x4E;
	public static final int ERRROR_FORM_NOT_FOUND = 0x4F;
	public static final int ERRROR_ENCRYPTION_FAILED = 0x50;
	public static final int ERRROR_FREQUENT_SHOPPER_TRACK_READ = 0x54;
	public static final int ERRROR_PORT_WRITE = 0x57;
	/**
	 * ERROR_UNKNOWN is 0x30, below every other error code and equal to MSGTYPE_DISPLAY_PROMPT, so
	 * the value alone does not say which set a 0x30 belongs to.
	 */
	public static final int ERROR_UNKNOWN = 0x30;
	
	/**
	 * Message types are byte. A hex literal up to 0x7F fits a byte without a cast, so a new code
	 * above 0x7F would need an explicit (byte) cast and would then read back as a negative number.
	 */
	public static final byte MSGTYPE_DISPLAY_PROMPT = 0x30;
	public static final byte MSGTYPE_TENDER_TYPE = 0x31;
	public static final byte MSGTYPE_TRACK_DATA = 0x32;
	public static final byte MSGTYPE_FREQ_SHOPPER_DATA = 0x33;
	public static final byte MSGTYPE_PIN = 0x34;
	public static final byte MSGTYPE_MICR = 0x35;
	public static final byte MSGTYPE_SMARTCARD_DATA = 0x36;
	public static final byte MSGTYPE_KEYBOARD = 0x37;
	public static final byte MSGTYPE_SCAT_WAIT = 0x38;
	public static final byte MSGTYPE_RETURN_TO_IDLE = 0x39;
	public static final byte MSGTYPE_SIGN_OFF = 0x42;
	public static final byte MSGTYPE_SIG_CAP = 0x43;
	public static final byte MSGTYPE_DOWNLOAD_PARAMS = 0x44;
	public static final byte MSGTYPE_NEW_WORKING_KEY = 0x45;
	public static final byte MSGTYPE_VERSION_INFO = 0x46;
	public static final byte MSGTYPE_TERMINAL_TYPE = 0x47;
	public static final byte MSGTYPE_INITIATE_CODE_DOWNLOAD = 0x49;
	public static final byte MSGTYPE_CASHBACK_AMOUNT = 0x4A;
	public static final byte MSGTYPE_SCAT_STATUS = 0x4B;
	public static final byte MSGTYPE_GAS_REWARDS_VOUCHER = 0x4C;
	public static final byte MSGTYPE_DEBUG = 0x4D;
	public static final byte MSGTYPE_DISPLAY_CUSTOMER_PROMPT = 0x4E;
	public static final byte MSGTYPE_FILE_REQUEST = 0x4F;
	public static final byte MSGTYPE_FILE_LOAD = 0x50;
	public static final byte MSGTYPE_SCAT_STATE = 0x51;
	public static final byte MSGTYPE_OPOS_DISPLAY_FORM = 0x52;
	public static final byte MSGTYPE_OPOS_SIGCAP = 0x54;
	public static final byte MSGTYPE_OPOS_MSR = 0x55;
	public static final byte MSGTYPE_OPOS_PINPAD = 0x56;
	public static final byte MSGTYPE_OPOS_LINEDISPLAY = 0x57;
	public static final byte MSGTYPE_ERROR = 0x58;
	public static final byte MSGTYPE_OPOS_COMPUTE_MAC = 0x59;

	/**
	 * MSG_FIELDSEP and MSG_FS both hold 0x1C, so either name matches the same separator byte.
	 */
	public static final byte MSG_FIELDSEP = 0x1C;

	/**
	 * This set reuses some values of the MSGTYPE_ set. MSGTYPE_FPE_FILE_LOAD and MSGTYPE_FILE_LOAD
	 * are both 0x50, but MSGTYPE_FPE_TERMINAL_TYPE is 0x54 while MSGTYPE_TERMINAL_TYPE is 0x47, so
	 * a byte must be checked against one set only.
	 */
	public static final byte MSGTYPE_FPE_RETURN_TO_IDLE = 0x41;
	public static final byte MSGTYPE_FPE_PORT_COMMAND = 0x42;
	public static final byte MSGTYPE_FPE_MAC_DATA = 0x43;
	public static final byte MSGTYPE_FPE_DIRECTORY_OF_FILES = 0x44;
	public static final byte MSGTYPE_FPE_VERSION_INFORMATION = 0x46;
	public static final byte MSGTYPE_FPE_INITIATE_CODE_DOWNLOAD = 0x49;
	public static final byte MSGTYPE_FPE_DISABLE_ENABLE_KEYBOARD = 0x5f;
	public static final byte MSGTYPE_FPE_FILE_DELETE = 0x4C;
	public static final byte MSGTYPE_FPE_UPDATE_DISPLAY = 0x4D;
	public static final byte MSGTYPE_FPE_CLEAR_ALL_DISPLAY_LINES = 0x4E;
	public static final byte MSGTYPE_FPE_FILE_LOAD = 0x50;
	public static final byte MSGTYPE_FPE_FORM_INFORMATION = 0x51;
	public static final byte MSGTYPE_FPE_TERMINAL_STATUS = 0x53;
	public static final byte MSGTYPE_FPE_TERMINAL_TYPE = 0x54;
	public static final byte MSGTYPE_FPE_FORM_REQUEST = 0x56;
	public static final byte MSGTYPE_FPE_ERROR_RESPONSE = 0x58;
	public static final byte MSGTYPE_FPE_GLOBAL_PARAMETER = 0x47;
	public static final byte MSGTYPE_FPE_POLL_CUSTOMER_DATA = 0x4A;
	public static final byte MSGTYPE_FPE_CONFIGURE_TENDER = 0x45;

	public static final byte MSGTYPE_FPE_REQUEST_FILE = 0x52;
	public static final byte MSGTYPE_FPE_POS_EVENT = 0x60;

	/**
	 * Tags are one- or two-character strings. A tag built at runtime from message bytes is a
	 * different String object than these literals, so it must be compared with equals rather than
	 * ==.
	 */
	public static final String TAG_FORM_NAME = "FN";
	public static final String TAG_TRACKS_TO_READ = "TK";
	public static final String TAG_READ_HYPER_PASS = "HP";
	public static final String TAG_GLOBAL_PROMPT = "P";
	public static final String TAG_SIGCAP_TIMEOUT = "ST";
	public static final String TAG_SIGCAP_RESOLUTION = "SP";
	public static final String TAG_ENCRYPTION_TYPE = "ET";
	public static final String TAG_MS_KEY_NUMBER = "M#";
	public static final String TAG_MAC_KEY = "MK";
	public static final String TAG_MAC_DATA = "MD";
	public static final String TAG_WORKING_KEY = "WK";
	/**
	 * AC is also the value of TAG_PASS_THRU_PORT_ACTION, so the string alone does not tell account
	 * number and port action apart.
	 */
	public static final String TAG_ACCOUNT_NUMBER = "AC";
	public static final String TAG_DISPLAY_LINE = "DL";
	/**
	 * C is reused by TAG_PASS_THRU_PORT_CLOSE and TAG_CHECK_BOX_DATA_RECEIVED, and CP by both
	 * TAG_PASS_THRU_PORT_CONFIGURATION and TAG_CLEAR_POLE_DISPLAY. A switch on tag values cannot
	 * hold two case labels with the same string.
	 */
	public static final String TAG_POLE_DISPLAY = "C";
	public static final String TAG_UPDATE_DISPLAY_TEXT = "M";
	public static final String TAG_PASS_THRU_PORT_COMMAND = "B";
	public static final String TAG_PASS_THRU_PORT_NUMBER = "PN";
	public static final String TAG_PASS_THRU_PORT_BAUD_RATE = "BR";
	public static final String TAG_PASS_THRU_PORT_CONFIGURATION = "CP";
	public static final String TAG_PASS_THRU_PORT_ACTION = "AC";
	public static final String TAG_PASS_THRU_PORT_OPEN = "O";
	public static final String TAG_PASS_THRU_PORT_CLOSE = "C";
	public static final String TAG_PASS_THRU_PORT_WRITE = "W";
	public static final String TAG_PASS_THRU_PORT_SEND_DATA = "DT";

	public static final String TAG_COMMUNICATION_PACKET_SIZE = "PS";
	public static final String TAG_CLEAR_POLE_DISPLAY = "CP";
	public static final String TAG_RETURN_TO_IDLE = "A";
	public static final String TAG_POLL_CUSTOMER_DATA = "J";

	/**
	 * The tags named as received data repeat several other tags. HP equals TAG_READ_HYPER_PASS, F
	 * is shared with TAG_FREQUENT_SHOPPER_DATA_RECEIVED, BF with TAG_PURCHASE_BALANCE_FORM, and FS
	 * with TAG_FREQUENT_SHOPPER_ON_OFF.
	 */
	public static final String TAG_TRACK_DATA_RECEIVED = "T";
	public static final String TAG_EDIT_FIELD_DATA_RECEIVED = "F";
	public static final String TAG_CHECK_BOX_DATA_RECEIVED = "C";
	public static final String TAG_RADIO_BUTTON_DATA_RECEIVED = "R";
	public static final String TAG_PIN_BLOCK_DATA_RECEIVED = "PD";
	public static final String TAG_KSN_DATA_RECEIVED = "KS";
	public static final String TAG_SMART_CARD_DATA_RECEIVED = "SC";
	public static final String TAG_BUTTON_PRESSED_DATA_RECEIVED = "BF";
	public static final String TAG_SIGNATURE_DATA_RECEIVED = "SD";
	public static final String TAG_PIN_ERROR_DATA_RECEIVED = "XP";
	public static final String TAG_MSR_ERROR_DATA_RECEIVED = "XM";
	public static final String TAG_HYPER_PASS_DATA_RECEIVED = "HP";
	public static final String TAG_CUSTOMER_ACTIVATED_STATE_RECEIVED = "FS";
	public static final String TAG_TENDER_TYPE = "TT";
	public static final String TAG_CASHBACK_AMOUNT_RECEIVED = "CB";
	public static final String TAG_FREQUENT_SHOPPER_DATA_RECEIVED = "F";
	public static final String TAG_DELETE_PREVIOUS_DATA = "DF";
	public static final String TAG_RESTART_TERMINAL = "@";
	public static final String TAG_RESET_TENDER = "RP";
	public static final String TAG_CASH_BACK_TYPE = "CT";
	public static final String TAG_CASH_BACK_PROMPT1 = "C1";
	public static final String TAG_CASH_BACK_PROMPT2 = "C2";
	public static final String TAG_CASH_BACK_FORM = "CF";
	public static final String TAG_CASH_BACK_YES_NO_ON_OFF = "CY";
	public static final String TAG_CASH_BACK_YES_NO_PROMPT1 = "Y1";
	public static final String TAG_CASH_BACK_YES_NO_PROMPT2 = "Y2";
	public static final String TAG_CASH_BACK_YES_NO_FORM = "YF";
	public static final String TAG_PIN_PROMPT1 = "P1";
	public static final String TAG_PIN_PROMPT2 = "P2";
	public static final String TAG_PIN_FORM = "PF";
	public static final String TAG_SWIPE_PROMPT1 = "S1";
	public static final String TAG_SWIPE_PROMPT2 = "S2";
	public static final String TAG_SWIPE_FORM = "SF";

	public static final String TAG_PURCHASE_BALANCE_YES_NO_ON_OFF = "BY";
	public static final String TAG_PURCHASE_BALANCE_PROMPT1 = "B1";
	public static final String TAG_PURCHASE_BALANCE_PROMPT2 = "B2";
	public static final String TAG_PURCHASE_BALANCE_FORM = "BF";
	public static final String TAG_FREQUENT_SHOPPER_ON_OFF = "FS";

	/**
	 * STX and ETX are the ASCII start-of-text and end-of-text control bytes, and MSG_FS repeats
	 * the 0x1C of MSG_FIELDSEP.
	 */
	public static final byte MSG_STX = 0x02;
	public static final byte MSG_ETX = 0x03;
	public static final byte MSG_FS = 0x1C;

	/**
	 * These are char literals widened to int, so PB_PURCHASE is 80, and a char or byte holding
	 * that letter compares equal to it directly.
	 */
	public static final int PB_PURCHASE_BALANCE_NONE = 'N';
	public static final int PB_PURCHASE = 'P';
	public static final int PB_BALANCE = 'B';

	public static final int MAX_MESSAGE_LENGTH = 2048;

}
