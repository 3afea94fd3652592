/*
 * Base for one batch scan job. It holds the source file path given at construction, an image path
 * and a batch index that callers set afterwards, and an abstract execute. The subclasses include
 * the index and image path in the result broadcasts they send from execute.
 */
package com.garrovan.ocr.scan;

public abstract class ScanTask {

    private String filePath;
    private String imagePath;
    // -1 until an index is assigned
    private int index = -1;

    public ScanTask(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Subclasses report their outcome asynchronously through a broadcast instead of a return
     * value.
     */
    public abstract void execute();
}
