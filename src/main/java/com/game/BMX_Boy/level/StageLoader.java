/*
 * Reads the 90 binary stage scripts from the app's assets into StageTable's static arrays.
 * LoadScreen.update calls loadAllStages once, after its own assets are loaded. Each file is read
 * with DataInputStream as big-endian ints: width, height, a layout count with that many rows of 3,
 * an object count with rows of 5, then a path count with rows of 4. A stage's entries are stored
 * as they are read, so a failed attempt can leave partial rows that the next attempt overwrites.
 */
package com.game.BMX_Boy.level;

import android.app.Activity;

import com.dalretec.gbd.Engine;

import java.io.DataInputStream;
import java.io.InputStream;

public final class StageLoader {
    /**
     * Three worlds of thirty stages in order, so the index is (world - 1) * 30 + stage - 1. For
     * example, LV_W02S05 sits at 34.
     */
    private static String[] stageScriptPaths = new String[]{"stage_script/LV_W01S01.bin", "stage_script/LV_W01S02.bin", "stage_script/LV_W01S03.bin", "stage_script/LV_W01S04.bin", "stage_script/LV_W01S05.bin", "stage_script/LV_W01S06.bin", "stage_script/LV_W01S07.bin", "stage_script/LV_W01S08.bin", "stage_script/LV_W01S09.bin", "stage_script/LV_W01S10.bin", "stage_script/LV_W01S11.bin", "stage_script/LV_W01S12.bin", "stage_script/LV_W01S13.bin", "stage_script/LV_W01S14.bin", "stage_script/LV_W01S15.bin", "stage_script/LV_W01S16.bin", "stage_script/LV_W01S17.bin", "stage_script/LV_W01S18.bin", "stage_script/LV_W01S19.bin", "stage_script/LV_W01S20.bin", "stage_script/LV_W01S21.bin", "stage_script/LV_W01S22.bin", "stage_script/LV_W01S23.bin", "stage_script/LV_W01S24.bin", "stage_script/LV_W01S25.bin", "stage_script/LV_W01S26.bin", "stage_script/LV_W01S27.bin", "stage_script/LV_W01S28.bin", "stage_script/LV_W01S29.bin", "stage_script/LV_W01S30.bin", "stage_script/LV_W02S01.bin", "stage_script/LV_W02S02.bin", "stage_script/LV_W02S03.bin", "stage_script/LV_W02S04.bin", "stage_script/LV_W02S05.bin", "stage_script/LV_W02S06.bin", "stage_script/LV_W02S07.bin", "stage_script/LV_W02S08.bin", "stage_script/LV_W02S09.bin", "stage_script/LV_W02S10.bin", "stage_script/LV_W02S11.bin", "stage_script/LV_W02S12.bin", "stage_script/LV_W02S13.bin", "stage_script/LV_W02S14.bin", "stage_script/LV_W02S15.bin", "stage_script/LV_W02S16.bin", "stage_script/LV_W02S17.bin", "stage_script/LV_W02S18.bin", "stage_script/LV_W02S19.bin", "stage_script/LV_W02S20.bin", "stage_script/LV_W02S21.bin", "stage_script/LV_W02S22.bin", "stage_script/LV_W02S23.bin", "stage_script/LV_W02S24.bin", "stage_script/LV_W02S25.bin", "stage_script/LV_W02S26.bin", "stage_script/LV_W02S27.bin", "stage_script/LV_W02S28.bin", "stage_script/LV_W02S29.bin", "stage_script/LV_W02S30.bin", "stage_script/LV_W03S01.bin", "stage_script/LV_W03S02.bin", "stage_script/LV_W03S03.bin", "stage_script/LV_W03S04.bin", "stage_script/LV_W03S05.bin", "stage_script/LV_W03S06.bin", "stage_script/LV_W03S07.bin", "stage_script/LV_W03S08.bin", "stage_script/LV_W03S09.bin", "stage_script/LV_W03S10.bin", "stage_script/LV_W03S11.bin", "stage_script/LV_W03S12.bin", "stage_script/LV_W03S13.bin", "stage_script/LV_W03S14.bin", "stage_script/LV_W03S15.bin", "stage_script/LV_W03S16.bin", "stage_script/LV_W03S17.bin", "stage_script/LV_W03S18.bin", "stage_script/LV_W03S19.bin", "stage_script/LV_W03S20.bin", "stage_script/LV_W03S21.bin", "stage_script/LV_W03S22.bin", "stage_script/LV_W03S23.bin", "stage_script/LV_W03S24.bin", "stage_script/LV_W03S25.bin", "stage_script/LV_W03S26.bin", "stage_script/LV_W03S27.bin", "stage_script/LV_W03S28.bin", "stage_script/LV_W03S29.bin", "stage_script/LV_W03S30.bin"};

    public static final void loadAllStages() {
        for(int stage = 0; stage < 90; ++stage) {
            // Each stage gets up to ten attempts
            for(int attempt = 0; !loadStage(stage) && attempt < 10; ++attempt) {
                try {
                    Thread.sleep(5L);
                } catch (Exception e) {
                }
            }
        }

    }

    private static boolean loadStage(int stage) {
        boolean loaded = false;
        InputStream asset = null;

        try {
            String path = stageScriptPaths[stage];
            asset = ((Activity)Engine.context).getAssets().open(path);
            DataInputStream input = new DataInputStream(asset);
            input.available();
            StageTable.stageWidths[stage] = input.readInt();
            StageTable.stageHeights[stage] = input.readInt();
            StageTable.layoutCounts[stage] = input.readInt();
            // A negative count throws when the array is made. Like an early end of file, this
            // fails the attempt through the catch below.
            int count = StageTable.layoutCounts[stage];
            int[][] layouts = new int[count][];
            StageTable.stageLayouts[stage] = layouts;

            int field;
            int[] entry;
            int index;
            for(index = 0; index < count; ++index) {
                entry = layouts[index] = new int[3];

                for(field = 0; field < 3; ++field) {
                    entry[field] = input.readInt();
                }
            }

            StageTable.objectCounts[stage] = input.readInt();
            count = StageTable.objectCounts[stage];
            int[][] objects = new int[count][];
            StageTable.stageObjects[stage] = objects;

            for(index = 0; index < count; ++index) {
                int[] objectEntry = objects[index] = new int[5];

                for(field = 0; field < 5; ++field) {
                    objectEntry[field] = input.readInt();
                }
            }

            StageTable.pathCounts[stage] = input.readInt();
            count = StageTable.pathCounts[stage];
            int[][] paths = new int[count][];
            StageTable.stagePaths[stage] = paths;

            for(index = 0; index < count; ++index) {
                entry = paths[index] = new int[4];

                for(field = 0; field < 4; ++field) {
                    entry[field] = input.readInt();
                }
            }

            input.close();
            // Set only after every row is read, so any exception leaves the result false.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed read closes the stream too, before the next attempt opens another.
            try {
                if (asset != null) {
                    asset.close();
                }
            } catch (Exception e) {
            }
        }

        return loaded;
    }
}
