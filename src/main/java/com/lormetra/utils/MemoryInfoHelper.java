package com.lormetra.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory use of this process in kB, read from the kernel's summary of its mappings.
 */
public class MemoryInfoHelper {

    // Adds up the named lines of /proc/self/smaps_rollup; 0 when the file cannot be read.
    private static int sumKb(String... names) {
        int total = 0;
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/self/smaps_rollup"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // A line such as "Pss:   1234 kB" splits into the name, the kB count and the unit.
                String[] text = line.split("\\s+");
                for (String name : names) {
                    // This is an exact match with the colon included, so "Pss:" does not also
                    // count lines such as "SwapPss:".
                    if (text[0].equals(name)) {
                        total += Integer.parseInt(text[1]);
                    }
                }
            }
        } catch (IOException e) {
            // On a read error the sum so far is returned; it is 0 if nothing was read.
            e.printStackTrace();
        }
        return total;
    }

    public static int getPssMemory() {
        return sumKb("Pss:");
    }

    // Unique set size: the pages only this process holds.
    public static int getUssMemory() {
        // E.g. Private_Clean 1200 plus Private_Dirty 8800 gives 10000 kB.
        return sumKb("Private_Clean:", "Private_Dirty:");
    }
}
