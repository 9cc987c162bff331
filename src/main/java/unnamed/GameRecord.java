/*
 * Keeps the player's score, a level derived from it and a launch counter, and persists them in two
 * device record stores. Each store holds one record at index 1: the first save adds it, later
 * saves overwrite it, and loads fall back to defaults when the store is empty. Level is recomputed
 * from score against the ascending thresholds table only when getLevel is called, so it can lag
 * behind score until then.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GameRecord
{

    public final int getLevel()
    {
        updateLevel();
        return level;
    }

    /**
     * Reads the cached level without recomputing it; indexing level + 1 requires level to be at
     * most 17, as thresholds has 19 entries.
     */
    public final int getNextThreshold()
    {
        return thresholds[level + 1];
    }

    /**
     * Sets level to the highest i from 1 whose threshold the score reaches, or 0 if the score is
     * below thresholds[1]; thresholds[0] is never compared. Example: score 350 passes 300 at i =
     * 1, fails 600 and every later entry, so level stays 1; score 50 fails at i = 1 and gets 0.
     */
    public final void updateLevel()
    {
        for(int i = 1; i < thresholds.length; i++)
            if(score >= thresholds[i])
                level = i;
            else
            if(i == 1)
                level = 0;
    }

    public final void loadEnterCount()
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("enter", true);
            // An empty store means a first launch, so the count starts at 1; any exception leaves
            // enterCount unchanged.
            if(recordstore.getNumRecords() != 0)
            {
                byte data[] = recordstore.getRecord(1);
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                DataInputStream dataInput = new DataInputStream(input);
                enterCount = dataInput.readInt();
            } else
            {
                enterCount = 1;
            }
            recordstore.closeRecordStore();
        }
        catch(Exception exception) { }
    }

    public final void saveEnterCount()
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("enter", true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);
            dataOutput.writeInt(enterCount);
            byte data[] = output.toByteArray();
            if(recordstore.getNumRecords() != 0)
                recordstore.setRecord(1, data, 0, data.length);
            else
                recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println(exception.toString());
        }
    }

    public final void loadProgress()
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("thirdnetinkwzq", true);
            if(recordstore.getNumRecords() != 0)
            {
                byte data[] = recordstore.getRecord(1);
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                DataInputStream dataInput = new DataInputStream(input);
                // The read order, level then score, must match the write order in saveProgress.
                level = dataInput.readInt();
                score = dataInput.readInt();
            } else
            {
                // Defaults for an empty store: level 0 and a starting score of 100.
                level = 0;
                score = 100;
            }
            recordstore.closeRecordStore();
        }
        catch(Exception exception) { }
    }

    public final void saveProgress()
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("thirdnetinkwzq", true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);
            dataOutput.writeInt(level);
            dataOutput.writeInt(score);
            byte data[] = output.toByteArray();
            if(recordstore.getNumRecords() != 0)
                recordstore.setRecord(1, data, 0, data.length);
            else
                recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println(exception.toString());
        }
    }

    private int level;
    public int score;
    public int enterCount;
    public int thresholds[] = {
        100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500, 5500, 
        6600, 7800, 9100, 10500, 12000, 13600, 14800, 16600, 26600
    };

    public GameRecord()
    {
        enterCount = 1;
    }
}
