package dungeons.attack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

/**
 * Class loader that loads attack classes from the files directly inside the
 * attack directory.
 *
 */
public class BossAttackClassLoader extends ClassLoader {

    /**
     * Reads the whole file into a byte array.
     *
     * @param file is the file to read
     * @return byte array with the file contents.
     * @throws IOException
     */
    public static byte[] loadFileAsBytes(File file) throws IOException {
        // The buffer is sized from the file length. The stream is closed even if reading fails,
        // and errors on close are ignored.
        byte[] result = new byte[(int) file.length()];
        FileInputStream f = new FileInputStream(file);
        try {
            f.read(result, 0, result.length);
        } finally {
            try {
                f.close();
            } catch (Exception ex) {
            }
        }
        return (result);
    }
    /**
     * Database of attached classes.
     */
    private HashMap<String, Class> classesHash = new HashMap<>();
    /**
     * Path to main attack directory.
     */
    public final String classPath;

    public BossAttackClassLoader(String classPath) {
        this.classPath = classPath;
        // The attack directory is created on first use, so initAttacks can list it.
        File f = new File(new File(classPath).getPath() + File.separatorChar);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Any class an attack file refers to is looked up through the plugin's own loader.
        return getClass().getClassLoader().loadClass(name);
    }

    /**
     * Loads every class file in the attack directory, skipping subdirs.
     */
    public void initAttacks() {
        File f = new File(new File(classPath).getPath() + File.separatorChar);
        for (File file : f.listFiles()) {
            if (file.isDirectory()) {
                continue;
            }
            Bukkit.getLogger().log(Level.INFO, "[LokiDungeons]: try to load {0} attack file.", new Object[]{file.getName()});
            try {
                byte classBytes[] = loadFileAsBytes(file);
                // The file name without ".class" is used as the class name. If it does not match
                // the class inside, defineClass throws NoClassDefFoundError, a LinkageError that is
                // logged like a bad class file, and the next file is tried.
                String name = file.getName().replace(".class", "");
                Class clazz = defineClass(name, classBytes, 0, classBytes.length);
                resolveClass(clazz);
                classesHash.put(name, clazz);
                AttackType.getInstance().searchForAttacks(clazz);
                Bukkit.getLogger().log(Level.INFO, "[LokiDungeons]: {0} compleatly loaded!", new Object[]{file.getName()});
            } catch (IOException ex) {
                Logger.getLogger(BossAttackClassLoader.class.getName()).log(Level.SEVERE, null, ex);
            } catch (LinkageError ex) {
                Logger.getLogger(BossAttackClassLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
