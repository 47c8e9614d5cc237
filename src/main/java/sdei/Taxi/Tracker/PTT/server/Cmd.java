/*
 * Integer codes for the one-byte commands that ServerComm writes at the start of each request and
 * reads to dispatch each incoming message.
 */
package sdei.Taxi.Tracker.PTT.server;

/**
 *	Command codes of the server protocol
 */
public class Cmd {
	/**
	 * Sent by talk with a two-byte big-endian length and then the audio bytes; incoming sound has
	 * the same layout and is read by readSound.
	 */
	public static final int	SOUND						= 1;
	public static final int	SILENT						= 2;
	public static final int	BYE							= 3;
	public static final int	JOINROOM					= 4;
	public static final int	ROOMLIST					= 5;
	public static final int	TALKING						= 6;
	public static final int	SENDID						= 7;
	public static final int	COURTESY					= 8;
	public static final int	IDLEID						= 9;
	public static final int	VERSION						= 10;
	public static final int	TEXTMESSAGE					= 11;
	/**
	 * ServerComm answers an incoming PING with its own PING and also sends one right after ENDTX.
	 */
	public static final int	PING						= 12;
	public static final int	ENDTX						= 13;
	public static final int	ADMINREQUEST				= 14;
	public static final int	ADMINNOTIFY					= 15;
	public static final int	LISTRESTRICTIONS			= 16;
	public static final int	GETRESTRICTIONS				= 17;
	public static final int	ADDRESTRICTION				= 18;
	public static final int	REMOVERESTRICTION			= 19;
	public static final int	ACTIVEROOMS					= 20;
	public static final int	VERSIONWITHDISKID			= 21;
	/**
	 * Carries one user-list update; once it is read, ServerComm also runs its SILENT handling.
	 */
	public static final int	OPTUSERLIST					= 22;
	public static final int	ROOMLISTTOWEBSERVER			= 23;
	public static final int	CONNECTTOWEBSERVER			= 24;

	public static final int	WEBSERVERTOCLIENT			= 25;
	/**
	 * Used by join, followed by five length-prefixed text fields.
	 */
	public static final int	JOINWITHPASSWORD			= 26;
	public static final int	OUTGOING_SENTINEL			= 27;
	public static final int	NULL						= 0;

	public static final int	PTTon						= 1039;
	public static final int	PTToff						= 1040;

}
