/*
 * Checks and decodes the byte frames a card reader sends. extractFrame matches the first byte and
 * required length against each FrameType, then checks the table-driven CRC over every byte but the
 * last. It returns a copy of the frame or a one-byte status code, and toDecodeResult maps status
 * bytes to ReaderController.DecodeResult values. parseFields reads hex and digit strings at fixed
 * offsets chosen by the first byte into a caller's map. isComplete then checks that map for the
 * fields that format needs, using the same key strings, so the two must agree on them.
 */
package net.galravan.reader;

import java.util.HashMap;

final class TrackParser {
	
	/**
	 * Each constant pairs the first-byte code of a frame with its total length in bytes;
	 * frameLength ignores the stored 13 for COMMAND_GET_KSN and reads that frame's length from the
	 * frame itself.
	 */
	enum FrameType {
		COMMAND_GET_FIRMWARE(0x00, 7),
		COMMAND_GET_BATTERY_VOLTAGE(0x09, 5),
		COMMAND_GET_KSN(0x02, 13),
		COMMAND_ENABLE_SWIPE(0xf1, 5),
		FORMAT_ID_6(0x06, 168),
		FORMAT_ID_8(0x08, 168),
		FORMAT_ID_31(0x31, 176),
		FORMAT_ID_32(0x32, 168),
		FORMAT_ID_36(0x36, 168),
		FORMAT_ID_37(0x37, 168),
		FORMAT_ID_38(0x38, 168),
		FORMAT_ID_45(0x45, 142),
		FORMAT_ID_49(0x49, 168),
		FORMAT_ID_52(0x52, 170);
		
		private final int code;
		private final int length;
		
		final int getCode() {
			return this.code;
		}
		
		final int getLength() {
			return this.length;
		}
		
		/**
		 * Computes (length + 18) * 8 / 2000; the shift is done in int and the division in double,
		 * so there is no truncation, e.g. length 5 gives 184 / 2000 = 0.092 and length 176 gives
		 * 1552 / 2000 = 0.776.
		 */
		final double getTimeout() {
			return (((this.length + 17 + 1) << 3) / 2000d);
		}
		
		FrameType(int code, int length) {
			this.code = code;
			this.length = length;
		}
	}
	
	/**
	 * Returned for null input; with zero length it cannot be written through, so one shared
	 * instance is enough.
	 */
	private final static byte[] EMPTY_BYTES = new byte[0];
	
	/**
	 * Keys under which parseFields stores results and isComplete looks them up; a key a format
	 * never writes reads back as null.
	 */
	private static String KEY_FORMAT_ID = "formatID";
	private static String KEY_KSN = "ksn";
	private static String KEY_ENC_TRACKS = "encTracks";
	private static String KEY_ENC_TRACK1 = "encTrack1";
	private static String KEY_ENC_TRACK2 = "encTrack2";
	private static String KEY_TRACK1_LENGTH = "track1Length";
	private static String KEY_TRACK2_LENGTH = "track2Length";
	private static String KEY_MASKED_PAN = "maskedPAN";
	private static String KEY_EXPIRY_DATE = "expiryDate";
	private static String KEY_SERVICE_CODE = "serviceCode";
	private static String KEY_CARDHOLDER_NAME = "cardholderName";
	
	/**
	 * Null input gives EMPTY_BYTES, and a matched frame gives a new array holding exactly the
	 * frame's length, so any trailing bytes are dropped. Otherwise the result is one status byte:
	 * 0xf0 timeout, 0xff swipe failure, 0xfe when a type matched header and length but failed the
	 * CRC, and 0xfd when nothing matched. The variable hit records that CRC case.
	 */
	static byte[] extractFrame(byte[] data) {
		byte[] frame = null;
		if(data == null) {
			frame = EMPTY_BYTES;
		} else {
			boolean hit = false;
			int length = 0;
			if(data.length > 0) {
				boolean isHeaderMatched = false;
				boolean isLengthMatched = false;
				FrameType[] ftis = FrameType.values();
				for(FrameType fti : ftis) {
					// Check the length of the frame datas.
					length = frameLength(fti, data);
					// length > 0 rejects a KSN frame of two bytes or fewer, for which frameLength
					// returns -1.
					isHeaderMatched = (length > 0 && ((data[0] & 0xff) == fti.getCode()));
					// Data may be longer than the frame, since only the first length bytes are
					// used.
					isLengthMatched = (data.length >= length);
					if(isHeaderMatched && isLengthMatched) {
						// Frame datas match the frame type of this FrameType,
						// check the CRC of the frame datas.
						length = frameLength(fti, data);
						if(!(0 <= length && length <= data.length)) {
							hit = true;
							continue;
						}
						// From here length indexes the frame's last byte, which carries the CRC;
						// e.g. a 5-byte battery frame folds bytes 0 to 3 and compares byte 4.
						length--;
						
						byte crcTable[] = {
							0x00, 0x07, 0x0E, 0x09, 0x1C, 0x1B, 0x12, 0x15,	0x38, 0x3F, 0x36, 0x31,	0x24, 0x23, 0x2A, 0x2D,
							0x70, 0x77, 0x7E, 0x79, 0x6C, 0x6B, 0x62, 0x65, 0x48, 0x4F, 0x46, 0x41, 0x54, 0x53, 0x5A, 0x5D,
							(byte)0xE0, (byte)0xE7, (byte)0xEE, (byte)0xE9, (byte)0xFC, (byte)0xFB, (byte)0xF2, (byte)0xF5, (byte)0xD8, (byte)0xDF, (byte)0xD6, (byte)0xD1, (byte)0xC4, (byte)0xC3, (byte)0xCA, (byte)0xCD,
							(byte)0x90, (byte)0x97, (byte)0x9E, (byte)0x99, (byte)0x8C, (byte)0x8B, (byte)0x82, (byte)0x85, (byte)0xA8, (byte)0xAF, (byte)0xA6, (byte)0xA1, (byte)0xB4, (byte)0xB3, (byte)0xBA, (byte)0xBD, 
							(byte)0xC7, (byte)0xC0, (byte)0xC9, (byte)0xCE, (byte)0xDB, (byte)0xDC, (byte)0xD5, (byte)0xD2, (byte)0xFF, (byte)0xF8, (byte)0xF1, (byte)0xF6, (byte)0xE3, (byte)0xE4, (byte)0xED, (byte)0xEA,
							(byte)0xB7, (byte)0xB0, (byte)0xB9, (byte)0xBE, (byte)0xAB, (byte)0xAC, (byte)0xA5, (byte)0xA2, (byte)0x8F, (byte)0x88, (byte)0x81, (byte)0x86, (byte)0x93, (byte)0x94, (byte)0x9D, (byte)0x9A,
							(byte)0x27, (byte)0x20, (byte)0x29, (byte)0x2E, (byte)0x3B, (byte)0x3C, (byte)0x35, (byte)0x32, (byte)0x1F, (byte)0x18, (byte)0x11, (byte)0x16, (byte)0x03, (byte)0x04, (byte)0x0D, (byte)0x0A,
							(byte)0x57, (byte)0x50, (byte)0x59, (byte)0x5E, (byte)0x4B, (byte)0x4C, (byte)0x45, (byte)0x42, (byte)0x6F, (byte)0x68, (byte)0x61, (byte)0x66, (byte)0x73, (byte)0x74, (byte)0x7D, (byte)0x7A,
							(byte)0x89, (byte)0x8E, (byte)0x87, (byte)0x80, (byte)0x95, (byte)0x92, (byte)0x9B, (byte)0x9C, (byte)0xB1, (byte)0xB6, (byte)0xBF, (byte)0xB8, (byte)0xAD, (byte)0xAA, (byte)0xA3, (byte)0xA4,
							(byte)0xF9, (byte)0xFE, (byte)0xF7, (byte)0xF0, (byte)0xE5, (byte)0xE2, (byte)0xEB, (byte)0xEC, (byte)0xC1, (byte)0xC6, (byte)0xCF, (byte)0xC8, (byte)0xDD, (byte)0xDA, (byte)0xD3, (byte)0xD4,
							0x69, 0x6E, 0x67, 0x60, 0x75, 0x72, 0x7B, 0x7C,	0x51, 0x56, 0x5F, 0x58,	0x4D, 0x4A, 0x43, 0x44,
							0x19, 0x1E, 0x17, 0x10, 0x05, 0x02, 0x0B, 0x0C,	0x21, 0x26, 0x2F, 0x28,	0x3D, 0x3A, 0x33, 0x34,
							0x4E, 0x49,  0x40, 0x47, 0x52, 0x55, 0x5C, 0x5B,	0x76, 0x71,	0x78, 0x7F,	0x6A, 0x6D, 0x64, 0x63, 
							0x3E, 0x39,	0x30,	0x37,	0x22,	0x25,	0x2C, 0x2B, 0x06,	0x01, 0x08, 0x0F,	0x1A, 0x1D, 0x14, 0x13,
							(byte)0xAE, (byte)0xA9, (byte)0xA0, (byte)0xA7, (byte)0xB2, (byte)0xB5, (byte)0xBC, (byte)0xBB, (byte)0x96, (byte)0x91, (byte)0x98,	(byte)0x9F,	(byte)0x8A, (byte)0x8D, (byte)0x84, (byte)0x83,
							(byte)0xDE, (byte)0xD9, (byte)0xD0, (byte)0xD7, (byte)0xC2, (byte)0xC5, (byte)0xCC, (byte)0xCB, (byte)0xE6, (byte)0xE1, (byte)0xE8, (byte)0xEF, (byte)0xFA, (byte)0xFD, (byte)0xF4, (byte)0xF3,
						};
						byte crc = 0;
						for (int i = 0; i < length; i++) {
							// Masking with 0xff is needed because crc and data[i] are signed bytes
							// whose XOR can be negative; the index always falls in 0..255, inside
							// the 256-entry table.
							crc = crcTable[(crc ^ data[i]) & 0xff];
						}
						// Both sides are bytes, so equal bit patterns compare equal despite sign.
						if (crc == data[length]) {
							length = frameLength(fti, data);
							frame = new byte[length];
							System.arraycopy(data, 0, frame, 0, length);
							// The type codes are all distinct, so at most one type can match the
							// header, and the loop can stop at the first CRC match.
							break;
						}
						// A failed CRC is remembered so the final result is 0xfe rather than 0xfd.
						hit = true;
					}
				}
				// 0xf0 and 0xff are not FrameType codes, so these status frames can only be
				// recognized after the loop finds no match; the returned byte equals the first
				// byte.
				if(frame == null) {
					// Frame datas do not match the frame type of FrameType,
					// check whether the frame datas be a timeout data or a swipe failure data.
					if(isTimeoutFrame(data)) {
						frame = toBytes(0xf0);
					} else if(isSwipeFailFrame(data)) {
						frame = toBytes(0xff);
					}
				}
			}
			// Also reached for empty input, which gives 0xfd because hit stays false.
			if(frame == null) {
				if(hit) {
					frame = toBytes(0xfe);
				} else {
					frame = toBytes(0xfd);
				}
			}
		}
		return frame;
	}
	
	/**
	 * Expects data[0] to exist. Each value is put into the map, possibly as null, and existing
	 * entries are never removed, so keys this format does not write keep any value the map already
	 * held.
	 */
	static void parseFields(byte[] data, HashMap<String, String> fields) {
		// Initializes the "formatID" field.
		String formatId = Integer.toString((data[0] & 0xff) + 0x100, 16).substring(1);
		if(formatId.equalsIgnoreCase("06")) {
			formatId = "36";
		} else if(formatId.equalsIgnoreCase("08")) {
			formatId = "38";
		}
		fields.put(KEY_FORMAT_ID, formatId);
		
		// Initializes the KSN of this frame.
		fields.put(KEY_KSN, extractKsn(data));
		
		// Initializes the length of Track1 of this frame.
		fields.put(KEY_TRACK1_LENGTH, Integer.toString(extractTrack1Length(data)));
		
		// Initializes the length of Track2 of this frame.
		fields.put(KEY_TRACK2_LENGTH, Integer.toString(extractTrack2Length(data)));
		
		// Initializes the masked PAN of this frame.
		fields.put(KEY_MASKED_PAN, extractMaskedPan(data));
		
		// Initializes the expiry date of this frame.
		int formatType = data[0] & 0xff;
		String expiryDate = null;
		// Formats 0x37 and 0x45 are not listed, so for them the expiry date is stored as null.
		if (formatType == FrameType.FORMAT_ID_6.getCode() 
				|| formatType == FrameType.FORMAT_ID_8.getCode() 
				|| formatType == FrameType.FORMAT_ID_31.getCode() 
				|| formatType == FrameType.FORMAT_ID_32.getCode() 
				|| formatType == FrameType.FORMAT_ID_36.getCode() 
				|| formatType == FrameType.FORMAT_ID_38.getCode() 
				|| formatType == FrameType.FORMAT_ID_49.getCode() 
				|| formatType == FrameType.FORMAT_ID_52.getCode()) {
			int minLength = 9;
			if(minLength <= data.length) {
				expiryDate = new String();
				// Each nibble plus 0x30 gives a character, reading byte 8 before byte 7, e.g.
				// data[8]=0x25 and data[7]=0x12 give "2512".
				expiryDate += (char)((((data[8] & 0xf0) >> 4) + 0x30));
				expiryDate += (char)((((data[8] & 0x0f) + 0x30)));
				expiryDate += (char)((((data[7] & 0xf0) >> 4) + 0x30));
				expiryDate += (char)((((data[7] & 0x0f) + 0x30)));
			}
		}
		fields.put(KEY_EXPIRY_DATE, expiryDate);
		
		// Initializes the cardholder name of this frame.
		fields.put(KEY_CARDHOLDER_NAME, extractCardholderName(data));
		
		// Initializes the encrypted Track1 and the encrypted Track2 of this frame.
		if ((data[0] & 0xff) == FrameType.FORMAT_ID_49.getCode()) {
			String encryptedTrack1 = null;
			if ((data[0] & 0xff) == FrameType.FORMAT_ID_49.getCode()) {
				int track1Length = extractTrack1Length(data);
				// A length byte of 255 leaves that track null.
				if (255 != track1Length) {
					int trackBytesLength = track1Length + 7;
					// Rounds the track length up to a multiple of 8 bytes, e.g. 30 gives 37 / 8 =
					// 4, then 32 bytes from offset 47; hexRange yields null if that runs past the
					// data.
					encryptedTrack1 = hexRange(data, 47, (trackBytesLength / 8) << 3);
				}
			}
			fields.put(KEY_ENC_TRACK1, encryptedTrack1);
			
			String encryptedTrack2 = null;
			if ((data[0] & 0xff) == FrameType.FORMAT_ID_49.getCode()) {
				int track2Length = extractTrack2Length(data);
				if (255 != track2Length) {
					int trackBytesLength = track2Length + 7;
					// Track 2 always starts at offset 127 whatever track 1's length; e.g. a length
					// of 8 gives 15 / 8 = 1, so 8 bytes.
					encryptedTrack2 = hexRange(data, 127, (trackBytesLength / 8) << 3);
				}
			}
			fields.put(KEY_ENC_TRACK2, encryptedTrack2);
		} else {
			String encryptedTracks = null;
			formatType = data[0] & 0xff;
			if (formatType == FrameType.FORMAT_ID_6.getCode() 
					|| formatType == FrameType.FORMAT_ID_8.getCode() 
					|| formatType == FrameType.FORMAT_ID_32.getCode() 
					|| formatType == FrameType.FORMAT_ID_36.getCode() 
					|| formatType == FrameType.FORMAT_ID_38.getCode() 
					|| formatType == FrameType.FORMAT_ID_52.getCode()) {
				// Bytes 47 to 166 for these formats; in a 170-byte 0x52 frame this stops before
				// the service code at 167 and 168.
				encryptedTracks = hexRange(data, 47, 120);
			} else if (formatType == FrameType.FORMAT_ID_31.getCode()) {
				encryptedTracks = hexRange(data, 47, 128);
			} else if (formatType == FrameType.FORMAT_ID_45.getCode()) {
				// Bytes 13 to 140 of the 142-byte 0x45 frame, ending just before its CRC byte.
				// Format 0x37 matches no branch, so its encTracks is null.
				encryptedTracks = hexRange(data, 13, 128);
			}
			fields.put(KEY_ENC_TRACKS, encryptedTracks);
		}
		
		// Initializes the service code of this frame.
		if ((data[0] & 0xff) == FrameType.FORMAT_ID_52.getCode()) {
			String serviceCode = null;
			// Byte 168 must exist; the code takes three digits from the two nibbles of byte 167
			// and the high nibble of byte 168.
			int minServiceCodeLength = 169;
			if ((data[0] & 0xff) == FrameType.FORMAT_ID_52.getCode() 
					&& minServiceCodeLength <= data.length) {
				serviceCode = new String();
				serviceCode += (char)((((data[167] & 0xf0) >> 4) + 0x30));
				serviceCode += (char)((((data[167] & 0x0f) + 0x30)));
				serviceCode += (char)((((data[168] & 0xf0) >> 4) + 0x30));
			}
			
			fields.put(KEY_SERVICE_CODE, serviceCode);
		}
	}
	
	/**
	 * Reads data[0], so data must not be empty. Any first byte not listed, such as a command or
	 * status frame, gives false.
	 */
	static boolean isComplete(byte[] data, HashMap<String, String> fields) {
		boolean isComplete = false;
		String ksn = fields.get(KEY_KSN);
		String encTracks = fields.get(KEY_ENC_TRACKS);
		String encTrack1 = fields.get(KEY_ENC_TRACK1);
		String encTrack2 = fields.get(KEY_ENC_TRACK2);
		String maskedPan = fields.get(KEY_MASKED_PAN);
		String expiryDate = fields.get(KEY_EXPIRY_DATE);
		String serviceCode = fields.get(KEY_SERVICE_CODE);
		String cardholderName = fields.get(KEY_CARDHOLDER_NAME);
		
		int formatId = data[0] & 0xff;
		if (formatId == FrameType.FORMAT_ID_6.getCode() 
				|| formatId == FrameType.FORMAT_ID_8.getCode() 
				|| formatId == FrameType.FORMAT_ID_31.getCode() 
				|| formatId == FrameType.FORMAT_ID_32.getCode() 
				|| formatId == FrameType.FORMAT_ID_36.getCode() 
				|| formatId == FrameType.FORMAT_ID_37.getCode() 
				|| formatId == FrameType.FORMAT_ID_38.getCode()) {
			isComplete = ksn != null && encTracks != null && maskedPan != null 
				&& expiryDate != null && cardholderName != null;
		} else if (formatId == FrameType.FORMAT_ID_45.getCode()) {
			isComplete = ksn != null && encTracks != null;
		} else if (formatId == FrameType.FORMAT_ID_49.getCode()) {
			isComplete = ksn != null && encTrack1 != null && encTrack2 != null 
				&& maskedPan != null && expiryDate != null && cardholderName != null;
		} else if (formatId == FrameType.FORMAT_ID_52.getCode()) {
			isComplete = ksn != null && encTracks != null && maskedPan != null 
				&& expiryDate != null && cardholderName != null && serviceCode != null;
		}
		
		return isComplete;
	}
	
	/**
	 * Only the low 8 bits of value are kept.
	 */
	private static byte[] toBytes(int value) {
		return new byte[]{(byte)value};
	}
	
	private static int frameLength(FrameType t, byte[] data) {
		// For a KSN frame the length is byte 1 plus 3, e.g. byte 1 = 10 gives 13. Byte 1 is read
		// signed, so a value above 0x7f gives a negative result that the length > 0 test rejects.
		return (t.getCode() == FrameType.COMMAND_GET_KSN.getCode()) ? ((data.length > 2) ? (data[1] + 3) : -1) : t.getLength();
	}
	
	static boolean isTimeoutFrame(byte[] data) {
		return (data[0] & 0xff) == 0xf0;
	}
	
	private static boolean isSwipeFailFrame(byte[] data) {
		return (data[0] & 0xff) == 0xff;
	}
	
	/**
	 * Only 0xff, 0xfe and 0xfd have their own results; a timeout byte 0xf0 or any frame byte falls
	 * through to DECODE_UNKNOWN_ERROR.
	 */
	static ReaderController.DecodeResult toDecodeResult(byte[] data) {
		ReaderController.DecodeResult result = ReaderController.DecodeResult.DECODE_UNKNOWN_ERROR;
		if(isSwipeFailFrame(data)) {
			result = ReaderController.DecodeResult.DECODE_SWIPE_FAIL;
		} else if((data[0] & 0xff) == 0xfe) {
			result = ReaderController.DecodeResult.DECODE_CRC_ERROR;
		} else if((data[0] & 0xff) == 0xfd) {
			result = ReaderController.DecodeResult.DECODE_COMM_ERROR;
		}
		return result;
	}
	
	/**
	 * For a KSN command frame, byte 1 gives the byte count and 16 is read as 8, e.g. byte 1 = 10
	 * reads bytes 2 to 11 as 20 hex characters. Swipe formats other than 0x37 use 10 bytes at a
	 * fixed offset. Unknown types, and data too short for the range, give null.
	 */
	static String extractKsn(byte[] data) {
		int ksnOffset = 0;
		int ksnLength = 0;
		int type = data[0] & 0xff;
		if (type == FrameType.COMMAND_GET_KSN.getCode()) {
			ksnOffset = 2;
			ksnLength = data[1] & 0xff;
			if (16 == ksnLength) {
				ksnLength = 8;
			}
		} else if (type == FrameType.FORMAT_ID_6.getCode() 
				|| type == FrameType.FORMAT_ID_8.getCode() 
				|| type == FrameType.FORMAT_ID_31.getCode() 
				|| type == FrameType.FORMAT_ID_32.getCode() 
				|| type == FrameType.FORMAT_ID_36.getCode() 
				|| type == FrameType.FORMAT_ID_38.getCode() 
				|| type == FrameType.FORMAT_ID_49.getCode() 
				|| type == FrameType.FORMAT_ID_52.getCode()) {
			// 06, 08, 31, 32, 36, 38, 49 and 52
			ksnOffset = 35;
			ksnLength = 10;
		} else if (type == FrameType.FORMAT_ID_45.getCode()) {
			// 45
			ksnOffset = 1;
			ksnLength = 10;
		} else {
			return null;
		}
		if (ksnOffset + ksnLength > data.length) 
			return null;
		byte[] ksn = new byte[ksnLength];
		for (int i = ksnOffset; i < ksnOffset + ksnLength; ++i) {
			ksn[i - ksnOffset] = data[i];
		}
		return toHexString(ksn);
	}
	
	/**
	 * Gives null instead of throwing when the range runs past the data; otherwise each byte
	 * becomes two hex characters.
	 */
	private static String hexRange(byte[] data, int start, int length) {
		if (start + length > data.length)
			return null;
		byte[] tracks = new byte[length];
		for (int i = start; i < start + length; ++i) {
			tracks[i - start] = data[i];
		}
		return toHexString(tracks);
	}
	
	/**
	 * Returns the unsigned length byte, 0 to 255, or 0 for other types or when that byte is
	 * missing, so a missing byte reads the same as a real zero.
	 */
	private static int extractTrack1Length(byte[] data) {
		int type = data[0] & 0xff;
		int offset = 0;
		if (type == FrameType.FORMAT_ID_6.getCode() 
				|| type == FrameType.FORMAT_ID_8.getCode() 
				|| type == FrameType.FORMAT_ID_31.getCode() 
				|| type == FrameType.FORMAT_ID_32.getCode() 
				|| type == FrameType.FORMAT_ID_36.getCode() 
				|| type == FrameType.FORMAT_ID_38.getCode() 
				|| type == FrameType.FORMAT_ID_49.getCode() 
				|| type == FrameType.FORMAT_ID_52.getCode()) {
			offset = 45;
		} else if (type == FrameType.FORMAT_ID_45.getCode()) {
			offset = 11;
		} else {
			return 0;
		}
		if (offset + 1 > data.length) {
			return 0;
		}
		return data[offset] & 0xff;
	}
	
	private static int extractTrack2Length(byte[] data) {
		int type = data[0] & 0xff;
		int offset = 0;
		if (type == FrameType.FORMAT_ID_6.getCode() 
				|| type == FrameType.FORMAT_ID_8.getCode() 
				|| type == FrameType.FORMAT_ID_31.getCode() 
				|| type == FrameType.FORMAT_ID_32.getCode() 
				|| type == FrameType.FORMAT_ID_36.getCode() 
				|| type == FrameType.FORMAT_ID_38.getCode() 
				|| type == FrameType.FORMAT_ID_49.getCode() 
				|| type == FrameType.FORMAT_ID_52.getCode()) {
			offset = 46;
		} else if (type == FrameType.FORMAT_ID_45.getCode()) {
			offset = 12;
		} else {
			return 0;
		}
		if (offset + 1 > data.length) {
			return 0;
		}
		return data[offset] & 0xff;
	}
	
	/**
	 * Six digits from bytes 2 to 4, then 'X' characters, then four digits from bytes 5 and 6. The
	 * X count is byte 1 minus 10, so the result is byte 1 characters long, e.g. byte 1 = 16 gives
	 * 6 + 6 + 4. When byte 1 is below 10, no X is added.
	 */
	private static String extractMaskedPan(byte[] data) {
		String maskedPan = null;
		int type = data[0] & 0xff;
		if (type == FrameType.FORMAT_ID_6.getCode() 
				|| type == FrameType.FORMAT_ID_8.getCode() 
				|| type == FrameType.FORMAT_ID_31.getCode() 
				|| type == FrameType.FORMAT_ID_32.getCode() 
				|| type == FrameType.FORMAT_ID_36.getCode() 
				|| type == FrameType.FORMAT_ID_38.getCode() 
				|| type == FrameType.FORMAT_ID_49.getCode() 
				|| type == FrameType.FORMAT_ID_52.getCode()) {
			if (5 > data.length) 
				return null;
			// Bytes 5 and 6 are read below, so seven bytes are required; this also covers the
			// check above.
			if (5 + 2 > data.length) 
				return null;
			
			maskedPan = new String();
			
			int trackLen = (data[1] & 0xff) - 6;
			
			// Number of masked digits between the leading and trailing digits.
			int startZero = trackLen - 4;
			for (int i = 0; i < 3; ++i) {
				maskedPan += (char)(((data[2 + i] & 0xf0) >> 4) + 0x30);
				maskedPan += (char)(((data[2 + i] & 0x0f)) + 0x30);
			}
			for (int i = 0; i < startZero; ++i) {
				maskedPan += 'X';
			}
			int endLen = 2;
			for (int i = 0; i < endLen; ++i) {
				maskedPan += (char)(((data[5 + i] & 0xf0) >> 4) + 0x30);	
				maskedPan += (char)(((data[5 + i] & 0x0f)) + 0x30);
			}
		}
		return maskedPan;
	}
	
	private static String extractCardholderName(byte[] data) {
		String cardholderName = null;
		int type = data[0] & 0xff;
		if (type == FrameType.FORMAT_ID_6.getCode() 
				|| type == FrameType.FORMAT_ID_8.getCode() 
				|| type == FrameType.FORMAT_ID_31.getCode() 
				|| type == FrameType.FORMAT_ID_32.getCode() 
				|| type == FrameType.FORMAT_ID_36.getCode() 
				|| type == FrameType.FORMAT_ID_38.getCode() 
				|| type == FrameType.FORMAT_ID_49.getCode() 
				|| type == FrameType.FORMAT_ID_52.getCode()) {
			if (35 > data.length) 
				return null;
			cardholderName = new String();
			// Bytes 9 to 34 are cast straight to char, so a negative byte becomes a character near
			// the top of the char range instead of 0x80 to 0xff.
			for (int i = 0; i < 26; ++i)
				cardholderName += (char)data[9 + i];
			// Only the text before the first '^' is kept; with no '^' all 26 characters stay,
			// trailing spaces included.
			int idx = cardholderName.indexOf("^");
			if (idx != -1) {
				cardholderName = cardholderName.substring(0, idx);
			}
		}
		return cardholderName;
	}
	
	/**
	 * Two lowercase hex digits per byte, by the same +0x100 and substring(1) step as the format
	 * ID; the StringBuilder grows beyond its starting capacity as needed.
	 */
	private static String toHexString(byte[] data) {
		if (data != null) {
			StringBuilder sb = new StringBuilder(data.length);
			for (byte b : data)
				sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
			return sb.toString();
		}
		return null;
	}
}
