/*
 * Lists the answer-to-reset (ATR) bytes, as hex, of the cards in the terminals of the default
 * javax.smartcardio factory, and maps a known ATR to a card type. Terminals that report no card or
 * fail to connect are skipped. Any exception while listing terminals yields an empty list instead
 * of being thrown. valueOfAtr matches by exact string equality against each type's ATR list.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.qsign.qsigncommons.bytes.QHex;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.TerminalFactory;

public class SmartcardDetector {

    /**
     * Each constant holds a display name and one or more ATR hex strings; EID and STARCOS each
     * list two.
     */
    public static enum SmartcardEnu {
        EID("Elektronický občiansky preukaz (eID SK)", "3bdf18008131fe580031b964050e010073b401d300000022", "3bd218008131fe58c90411"),
        ATOS53("Atos/Siemens CardOS V4.3B/V4.4", "3bf2180002c10a31fe58c80874"),
        GEMALTO_IDPRIME_940("Gemalto IDPrime 940", "3b7f96000080318065b0855956fb120ffe829000"),
        STARCOS("Starcos 3.0/3.5/3.7", "3bda96ff8131fe45805631b85349434181057b", "3b464792df0c6ab107d5c4e198fa729f97e74dbdeb"),
        MONET("MONET+ ProID+Q", "3b7f9400008025a0000000285780104202000100");

        private final String name;
        private final List<String> atrs;

        private SmartcardEnu(String name, String... atrs) {
            this.name = name;
            this.atrs = Arrays.asList(atrs);
        }

        public String getName() {
            return name;
        }

        public List<String> getAtrs() {
            return atrs;
        }

        public static Optional<SmartcardEnu> valueOfAtr(String atr) {
            // The match is an exact, case-sensitive string comparison against lowercase literals;
            // no ATR appears under two constants, so at most one constant can match.
            return Arrays.stream(values()).filter(v -> v.getAtrs().contains(atr)).findAny();
        }
    }

    /**
     * Returns the ATRs (as hex) of the cards present in all available terminals.
     */
    public static List<String> detectAtrs() {
        try {

            return TerminalFactory.getDefault().terminals().list().stream()
                    .filter(terminal -> {
                        try {
                            // A CardException from the presence check counts as no card present.
                            return terminal.isCardPresent();
                        } catch (CardException e) {
                            return false;
                        }
                    })
                    .map(
                            terminal -> {
                                try {
                                    // Connecting with "*" accepts whichever protocol the terminal
                                    // negotiates.
                                    Card card = terminal.connect("*");
                                    try {
                                        return QHex.bytesToHex(card.getATR().getBytes());
                                    } finally {
                                        // Disconnects without resetting the card, and runs even
                                        // when reading the ATR fails.
                                        card.disconnect(false);
                                    }
                                } catch (Exception e) {
                                    // A terminal that fails to connect or read yields null, which
                                    // the next filter drops.
                                    return null;
                                }
                            }
                    )
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());


        } catch (Exception e) {
            // Failures such as being unable to obtain the terminal list give an empty list.
            return ImmutableList.of();
        }
    }

}
