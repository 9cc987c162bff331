/*
 * Plays one sound resource at a time through a single MMAPI Player, caching each resource's bytes
 * by file name so repeated sounds are not reread. play releases the current player, then loads and
 * starts the new one on a background thread; stop and close release it and clear currentFile,
 * which that thread checks before building. The static enabled flag, off by default, must be set
 * for play to do anything.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer
{

    public SoundPlayer()
    {
        currentFile = "";
        cache = new Hashtable();
        loopCount = 0;
    }

    /**
     * Stores the bytes only when available reports more than zero; after a failed read the file
     * stays out of the cache and is read again on the next load.
     */
    private void loadResource(String file)
    {
        try
        {
            InputStream inputstream = getClass().getResourceAsStream(file);
            int available;
            if((available = inputstream.available()) > 0)
            {
                byte data[] = new byte[available];
                new DataInputStream(inputstream).readFully(data);
                cache.put(file, data);
            }
            inputstream.close();
        }
        catch(Exception exception) { }
    }

    /**
     * Builds a player from the cached bytes, with a type chosen from the file extension; if the
     * file never loaded, the stream constructor throws on null, the exception is dropped and
     * player keeps its prior value.
     */
    public final void loadPlayer(String file)
    {
        try
        {
            if(cache.get(file) == null)
                loadResource(file);
            ByteArrayInputStream input = new ByteArrayInputStream((byte[])cache.get(file));
            player = Manager.createPlayer(new DataInputStream(input), getMimeType(file));
        }
        catch(Exception exception) { }
    }

    /**
     * If player.stop throws, close is skipped and the player is kept.
     */
    public final synchronized void stop()
    {
        // A play whose thread has not loaded yet then finds no file and starts nothing.
        currentFile = "";
        if(player != null)
            try
            {
                player.stop();
                close();
            }
            catch(MediaException mediaexception) { }
    }

    public final synchronized void play(String file, int loops)
    {
        if(!enabled)
            return;
        // The previous player is released before the new one is built. Loading and start run on a
        // separate thread so the caller does not wait on realize and prefetch, unless an earlier
        // play's thread still holds the lock.
        close();
        currentFile = file;
        loopCount = loops;
        (new Thread() {

            public final void run()
            {
                synchronized(SoundPlayer.this)
                {
                    // A later play's thread has already built the player, or a stop or close
                    // came first.
                    if(player != null || currentFile.length() == 0)
                        return;
                    try
                    {
                        loadPlayer(currentFile);
                        player.realize();
                        player.prefetch();
                        // loopCount is read under the lock, so it holds the value from the most
                        // recent play call.
                        player.setLoopCount(loopCount);
                        player.start();
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                        currentFile = "";
                    }
                }
            }
        }
).start();
    }

    public final synchronized void close()
    {
        if(player != null)
        {
            player.close();
            player = null;
        }
        currentFile = "";
    }

    /**
     * Maps the lower-cased text after the last dot to a MIME type, so "bgm.MID" gives audio/midi
     * and mpg or avi give video/mpeg; no dot or an unknown extension yields an empty string.
     */
    private static String getMimeType(String file)
        throws Exception
    {
        String extension = "";
        String mimeType = "";
        int dot;
        if((dot = file.lastIndexOf('.')) >= 0)
            extension = file.substring(dot + 1).toLowerCase();
        if(!extension.equals("mpg") && !extension.equals("avi"))
        {
            if(extension.equals("mid") || extension.equals("kar"))
                mimeType = "audio/midi";
            else
            if(extension.equals("wav"))
                mimeType = "audio/x-wav";
            else
            if(extension.equals("jts"))
                mimeType = "audio/x-tone-seq";
            else
            if(extension.equals("txt"))
                mimeType = "audio/x-txt";
            else
            if(extension.equals("amr"))
                mimeType = "audio/amr";
            else
            if(extension.equals("awb"))
                mimeType = "audio/amr-wb";
            else
            if(extension.equals("gif"))
                mimeType = "image/gif";
            else
                return mimeType;
        } else
        {
            mimeType = "video/mpeg";
        }
        return mimeType;
    }

    private String currentFile;
    private Player player;
    /**
     * Off by default; play returns at once until this is set to true.
     */
    public static boolean enabled = false;
    public Hashtable cache;
    private int loopCount;

}
