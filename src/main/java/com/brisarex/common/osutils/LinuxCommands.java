package com.brisarex.common.osutils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Commands run on Linux.
 */
public final class LinuxCommands {

    private static final XLogger log = XLoggerFactory.getXLogger(LinuxCommands.class);

    private LinuxCommands() {
    }

    /** Commands run as the administrator through sudo; the password is the user's password for sudo. */
    public static final class Privileged {

        private Privileged() {
        }

        public static void mkdirs(String directory, char[] password) throws IOException, InterruptedException {
            sudo(passwordLine(password), "mkdir", "-p", directory);
        }

        public static void touch(String file, char[] password) throws IOException, InterruptedException {
            sudo(passwordLine(password), "touch", file);
        }

        public static void chmod(String mode, String file, char[] password) throws IOException, InterruptedException {
            sudo(passwordLine(password), "chmod", mode, file);
        }

        /**
         * Example: "heslo" gives 6 bytes, five UTF-8 bytes and '\n'. The encoder's buffer is wiped
         * here; the returned line is wiped by sudo.
         */
        private static byte[] passwordLine(char[] password) {
            ByteBuffer encoded = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
            byte[] line = new byte[encoded.remaining() + 1];
            encoded.get(line, 0, encoded.remaining());
            line[line.length - 1] = '\n';
            Arrays.fill(encoded.array(), (byte) 0);
            return line;
        }
    }

    /**
     * Runs the command through "sudo -S", writing {@code passwordLine} (the password ended by a newline) to its
     * input; wipes the password afterwards. Fails when the command does not end with 0.
     */
    static void sudo(byte[] passwordLine, String... command) throws IOException, InterruptedException {
        // -S reads the password from standard input; -p "" sets an empty prompt so no prompt text
        // gets into the output used in the error message.
        List<String> cmd = new ArrayList<>(Arrays.asList("sudo", "-S", "-p", ""));
        cmd.addAll(Arrays.asList(command));
        // Only the command is logged, never the password.
        log.debug("sudo {}", String.join(" ", command));

        // Errors are merged into the output, so one read drains both and the command cannot stall
        // on a full error pipe.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(passwordLine);
            in.flush();
        } catch (IOException e) {
            // the command may end without reading its input
            log.debug("Password not written: {}", e.getMessage());
        } finally {
            // The caller's array is zeroed here even when writing failed, so it cannot serve a
            // second call.
            Arrays.fill(passwordLine, (byte) 0);
        }
        // Read to the end before waiting, otherwise a command with much output could block.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int exitValue = process.waitFor();
        if (exitValue != 0) {
            throw new IOException("Príkaz '" + String.join(" ", command) + "' zlyhal (" + exitValue + "): " + output.trim());
        }
    }
}
