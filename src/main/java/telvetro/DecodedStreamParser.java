/*
 * Decodes a bit stream into text by switching among three encodation modes. Numeric mode packs two
 * digits into each 7-bit group, alphanumeric mode uses 5- or 6-bit characters, and symbol mode
 * uses 5-, 7- or 8-bit characters. decodeText calls decodeBlock repeatedly; each call resets the
 * shared result buffer, points the shared DecodingState at a position and runs decodeNext.
 * decodeNext dispatches to the reader for the current mode until a separator ends the block or no
 * bits are consumed. Each reader looks ahead with the is*BlockAhead checks and, on a latch
 * pattern, skips past it and changes the mode.
 */
package telvetro;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitArray;

public final class DecodedStreamParser {

    /**
     * Every decodeBlock call overwrites the result buffer and the state, so one instance decodes
     * one block at a time.
     */
    public final BitArray bits;
    public final StringBuilder result;
    public final DecodingState state;

    public DecodedStreamParser(BitArray bitSource) {
        this.state = new DecodingState();
        this.result = new StringBuilder();
        this.bits = bitSource;
    }

    /**
     * Reads bitCount bits, most significant first, with no bounds check of its own; callers check
     * the size first. Example: bits 1,0,1 with bitCount 3 set 1<<2 and 1<<0, giving 5.
     */
    public static int readBitValue(BitArray bitSource, int position, int bitCount) {
        int value = 0;
        for (int offset = 0; offset < bitCount; offset++) {
            if (bitSource.get(position + offset)) {
                // Subtraction binds tighter than the shift, so this is 1 << (bitCount - offset -
                // 1).
                value |= 1 << (bitCount - offset) - 1;
            }
        }
        return value;
    }

    /**
     * Ends when a block leaves the position unchanged. Each block's text goes through
     * FieldParser.parseFields, and a null result appends nothing.
     */
    public String decodeText(StringBuilder sb, int position)
            throws ChecksumException, FormatException {
        String remaining = null;
        while (true) {
            DecodedInformation decodeBlock = decodeBlock(position, remaining);
            String fields = FieldParser.parseFields(decodeBlock.getNewString());
            if (fields != null) {
                sb.append(fields);
            }
            if (decodeBlock.isRemaining()) {
                // A digit left pending by a numeric separator becomes the next block's starting
                // text.
                remaining = String.valueOf(decodeBlock.getRemainingValue());
            } else {
                remaining = null;
            }
            if (position == decodeBlock.getNewPosition()) {
                return sb.toString();
            }
            position = decodeBlock.getNewPosition();
        }
    }

    /**
     * 5-bit values 5..14 map to '0'..'9' (5+48-5 = 48). 6-bit values 32..57 map to 'A'..'Z' (32+33
     * = 65), and 58..62 map to '*', ',', '-', '.', '/'. Any other value throws, so callers check
     * isAlphaBlockAhead first.
     */
    public final DecodedChar readAlphaChar(int position) {
        int fiveBits = readBits(position, 5);
        // '$' marks a separator
        if (fiveBits == 15) {
            return new DecodedChar(position + 5, '$');
        }
        if (fiveBits >= 5 && fiveBits < 15) {
            return new DecodedChar(position + 5, (char) ((fiveBits + 48) - 5));
        }
        int sixBits = readBits(position, 6);
        if (sixBits >= 32 && sixBits < 58) {
            return new DecodedChar(position + 6, (char) (sixBits + 33));
        }
        int value = 42;
        if (sixBits != 58) {
            value = 44;
            if (sixBits != 59) {
                value = 45;
                if (sixBits != 60) {
                    value = 46;
                    if (sixBits != 61) {
                        value = 47;
                        if (sixBits != 62) {
                            throw new IllegalStateException("Decoding invalid alphanumeric value: " + sixBits);
                        }
                    }
                }
            }
        }
        return new DecodedChar(position + 6, (char) value);
    }

    /**
     * Seeds the buffer with a carried digit, for example "7", so the block's text starts with it.
     * A null from decodeNext is treated as no remainder.
     */
    public DecodedInformation decodeBlock(int position, String str) throws FormatException {
        this.result.setLength(0);
        if (str != null) {
            this.result.append(str);
        }
        this.state.setPosition(position);
        DecodedInformation decodeNext = decodeNext();
        if (decodeNext == null || !decodeNext.isRemaining()) {
            return new DecodedInformation(this.state.getPosition(), this.result.toString());
        }
        return new DecodedInformation(this.state.getPosition(), this.result.toString(), decodeNext.getRemainingValue());
    }

    /**
     * Uses the same 5-bit codes as alpha mode. 7-bit values 64..89 add 1 for 'A'..'Z', 90..115 add
     * 7 for 'a'..'z' (90+7 = 97), and 8-bit values 232..252 select the punctuation below. Anything
     * else throws a FormatException.
     */
    public final DecodedChar readSymbolChar(int position) throws FormatException {
        char c;
        int fiveBits = readBits(position, 5);
        if (fiveBits == 15) {
            return new DecodedChar(position + 5, '$');
        }
        if (fiveBits >= 5 && fiveBits < 15) {
            return new DecodedChar(position + 5, (char) ((fiveBits + 48) - 5));
        }
        int sevenBits = readBits(position, 7);
        if (sevenBits >= 64 && sevenBits < 90) {
            return new DecodedChar(position + 7, (char) (sevenBits + 1));
        }
        if (sevenBits >= 90 && sevenBits < 116) {
            return new DecodedChar(position + 7, (char) (sevenBits + 7));
        }
        switch (readBits(position, 8)) {
            case 232:
                c = '!';
                break;
            case 233:
                c = '\"';
                break;
            case 234:
                c = '%';
                break;
            case 235:
                c = '&';
                break;
            case 236:
                c = '\'';
                break;
            case 237:
                c = '(';
                break;
            case 238:
                c = ')';
                break;
            case 239:
                c = '*';
                break;
            case 240:
                c = '+';
                break;
            case 241:
                c = ',';
                break;
            case 242:
                c = '-';
                break;
            case 243:
                c = '.';
                break;
            case 244:
                c = '/';
                break;
            case 245:
                c = ':';
                break;
            case 246:
                c = ';';
                break;
            case 247:
                c = '<';
                break;
            case 248:
                c = '=';
                break;
            case 249:
                c = '>';
                break;
            case 250:
                c = '?';
                break;
            case 251:
                c = '_';
                break;
            case 252:
                c = ' ';
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new DecodedChar(position + 8, c);
    }

    /**
     * Each digit ranges over 0..10. With 7 or more bits left, the 7-bit value minus 8 splits into
     * value/11 and value%11: for example, 100 becomes 92, giving 8 and 4.
     */
    public final DecodedNumeric readNumericBlock(int position) throws FormatException {
        // With fewer than 7 bits left, a 4-bit tail holds one digit plus 1 and the position jumps
        // to the end; a 0 makes both digits separators.
        if (position + 7 > this.bits.getSize()) {
            int fourBits = readBits(position, 4);
            // 10 marks a separator digit
            if (fourBits == 0) {
                return new DecodedNumeric(this.bits.getSize(), 10, 10);
            }
            return new DecodedNumeric(this.bits.getSize(), fourBits - 1, 10);
        }
        int sevenBits = readBits(position, 7) - 8;
        return new DecodedNumeric(position + 7, sevenBits / 11, sevenBits % 11);
    }

    public int readBits(int position, int bitCount) {
        return readBitValue(this.bits, position, bitCount);
    }

    /**
     * Detects the 000 pattern that latches alpha or symbol mode to numeric; returns false when
     * fewer than 3 bits remain.
     */
    public final boolean isPadding(int position) {
        int end = position + 3;
        if (end > this.bits.getSize()) {
            return false;
        }
        while (position < end) {
            if (this.bits.get(position)) {
                return false;
            }
            position++;
        }
        return true;
    }

    /**
     * Matches 00100, the latch out of alpha or symbol mode. Bits past the end are not checked, so
     * a zero tail of two bits also matches; at least one bit must remain.
     */
    public final boolean isAlphaMode(int position) {
        if (position + 1 > this.bits.getSize()) {
            return false;
        }
        for (int offset = 0; offset < 5 && offset + position < this.bits.getSize(); offset++) {
            if (offset == 2) {
                if (!this.bits.get(position + 2)) {
                    return false;
                }
            } else if (this.bits.get(offset + position)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches 0000, the numeric latch to alpha, checking only bits that exist, so a short all-zero
     * tail also matches.
     */
    public final boolean isNumericMode(int position) {
        if (position + 1 > this.bits.getSize()) {
            return false;
        }
        for (int offset = 0; offset < 4 && offset + position < this.bits.getSize(); offset++) {
            if (this.bits.get(offset + position)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 5-bit values 5..15 cover the digits and '$'; otherwise a 6-bit value in 16..62 must fit in
     * the remaining bits.
     */
    public final boolean isAlphaBlockAhead(int position) {
        if (position + 5 > this.bits.getSize()) {
            return false;
        }
        int fiveBits = readBits(position, 5);
        if (fiveBits >= 5 && fiveBits < 16) {
            return true;
        }
        if (position + 6 > this.bits.getSize()) {
            return false;
        }
        int sixBits = readBits(position, 6);
        return sixBits >= 16 && sixBits < 63;
    }

    /**
     * Accepts the same ranges readSymbolChar decodes, checking that each wider code fits before
     * reading it.
     */
    public final boolean isSymbolBlockAhead(int position) {
        if (position + 5 > this.bits.getSize()) {
            return false;
        }
        int fiveBits = readBits(position, 5);
        if (fiveBits >= 5 && fiveBits < 16) {
            return true;
        }
        if (position + 7 > this.bits.getSize()) {
            return false;
        }
        int sevenBits = readBits(position, 7);
        if (sevenBits >= 64 && sevenBits < 116) {
            return true;
        }
        if (position + 8 > this.bits.getSize()) {
            return false;
        }
        int eightBits = readBits(position, 8);
        return eightBits >= 232 && eightBits < 253;
    }

    /**
     * With fewer than 7 bits left, any tail of 4 or more bits counts as a final block. Otherwise
     * any set bit among the first four starts a block, since 0000 is the latch.
     */
    public final boolean isNumericBlockAhead(int position) {
        if (position + 7 > this.bits.getSize()) {
            return position + 4 <= this.bits.getSize();
        }
        for (int index = position; index < position + 3; index++) {
            if (this.bits.get(index)) {
                return true;
            }
        }
        return this.bits.get(position + 3);
    }

    /**
     * On a separator, returns a finished result holding the text so far. Otherwise 000 switches to
     * numeric past 3 bits, and 00100 switches to symbol past 5 bits, clamped to the stream end.
     * Anything else returns unfinished with no mode change.
     */
    public final BlockParsedResult readAlphaSegment() {
        while (isAlphaBlockAhead(this.state.getPosition())) {
            DecodedChar decoded = readAlphaChar(this.state.getPosition());
            this.state.setPosition(decoded.getNewPosition());
            if (decoded.isSeparator()) {
                return new BlockParsedResult(new DecodedInformation(this.state.getPosition(), this.result.toString()), true);
            }
            this.result.append(decoded.getValue());
        }
        if (isPadding(this.state.getPosition())) {
            this.state.incrementPosition(3);
            this.state.setNumeric();
        } else if (!isAlphaMode(this.state.getPosition())) {
            return new BlockParsedResult();
        } else {
            if (this.state.getPosition() + 5 < this.bits.getSize()) {
                this.state.incrementPosition(5);
            } else {
                this.state.setPosition(this.bits.getSize());
            }
            this.state.setSymbol();
        }
        return new BlockParsedResult();
    }

    /**
     * Continues only while a pass both moved the position and did not finish. A latch that moves
     * without finishing starts another pass in the new mode.
     */
    public final DecodedInformation decodeNext() throws FormatException {
        boolean moved;
        BlockParsedResult blockResult;
        do {
            moved = true;
            int startPosition = this.state.getPosition();
            if (this.state.isAlpha()) {
                blockResult = readAlphaSegment();
            } else if (this.state.isSymbol()) {
                blockResult = readSymbolSegment();
            } else {
                blockResult = readNumericSegment();
            }
            boolean finished = blockResult.isFinished();
            if (startPosition == this.state.getPosition()) {
                moved = false;
            }
            // stop once a block finishes or no bits were consumed
            if (moved || finished) {
                if (finished) {
                    break;
                }
            } else {
                break;
            }
        } while (moved);
        return blockResult.getDecodedInformation();
    }

    /**
     * Mirrors readAlphaSegment with the symbol reader; here 00100 latches back to alpha.
     */
    public final BlockParsedResult readSymbolSegment() throws FormatException {
        while (isSymbolBlockAhead(this.state.getPosition())) {
            DecodedChar decoded = readSymbolChar(this.state.getPosition());
            this.state.setPosition(decoded.getNewPosition());
            if (decoded.isSeparator()) {
                return new BlockParsedResult(new DecodedInformation(this.state.getPosition(), this.result.toString()), true);
            }
            this.result.append(decoded.getValue());
        }
        if (isPadding(this.state.getPosition())) {
            this.state.incrementPosition(3);
            this.state.setNumeric();
        } else if (!isAlphaMode(this.state.getPosition())) {
            return new BlockParsedResult();
        } else {
            if (this.state.getPosition() + 5 < this.bits.getSize()) {
                this.state.incrementPosition(5);
            } else {
                this.state.setPosition(this.bits.getSize());
            }
            this.state.setAlpha();
        }
        return new BlockParsedResult();
    }

    /**
     * Appends each pair of digits until a separator. A first-digit separator ends the block and
     * carries the second digit as the remainder unless it is also 10; for example, the pair (10,
     * 3) ends with remainder 3. A second-digit separator keeps the first digit and ends with no
     * remainder.
     */
    public final BlockParsedResult readNumericSegment() throws FormatException {
        while (isNumericBlockAhead(this.state.getPosition())) {
            DecodedNumeric numeric = readNumericBlock(this.state.getPosition());
            this.state.setPosition(numeric.getNewPosition());
            if (numeric.isFirstDigitSeparator()) {
                return new BlockParsedResult(
                        numeric.isSecondDigitSeparator()
                                ? new DecodedInformation(this.state.getPosition(), this.result.toString())
                                : new DecodedInformation(this.state.getPosition(), this.result.toString(),
                                        numeric.getSecondDigit()),
                        true);
            }
            this.result.append(numeric.getFirstDigit());
            if (numeric.isSecondDigitSeparator()) {
                return new BlockParsedResult(new DecodedInformation(this.state.getPosition(), this.result.toString()), true);
            }
            this.result.append(numeric.getSecondDigit());
        }
        // 0000 latches to alpha and skips those 4 bits.
        if (isNumericMode(this.state.getPosition())) {
            this.state.setAlpha();
            this.state.incrementPosition(4);
        }
        return new BlockParsedResult();
    }
}
