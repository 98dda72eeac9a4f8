/*
 * Writes map data to disk. writeFile stores raw bytes at a path, or deletes the file when the data
 * is null. saveMission serialises a mission into the missions directory. I/O errors are printed,
 * not thrown.
 */
package calnenix.io;

import bytes.codec.ByteArrayWriter;
import bytes.codec.SizeCounter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import calnenix.ai.bot.Mission;

public class MapFiles {

    public static final File MISSIONS_DIR = new File("maps/missions");

    public static boolean writeFile(String aPath, byte[] aData) {
        final File file = new File(aPath);
        if (aData == null) {
            // Returns File.delete's result, so false also covers a file that did not exist.
            return file.delete();
        }
        try {

            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(aData);
            }
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void saveMission(int aIndex, Mission aMission) {


        // Builds a two-digit, one-based number: index 4 gives "mission_0" + 0 + 5, which is
        // mission_005.bin, and index 11 gives mission_012.bin.
        String fileName = "mission_0" + (aIndex + 1) / 10 + (aIndex + 1) % 10 + ".bin";
        File destFile = new File(MISSIONS_DIR, fileName);
        // The mission is written twice. The first pass into a SizeCounter finds the exact byte
        // count, and the second fills a buffer of that size, so both passes must write the same
        // bytes.
        SizeCounter sc = new SizeCounter();
        aMission.writeTo(sc);
        ByteArrayWriter bw = new ByteArrayWriter(new byte[sc.size]);
        aMission.writeTo(bw);
        System.out.print(fileName);
        try (FileOutputStream fos = new FileOutputStream(destFile)) {
            fos.write(bw.data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
