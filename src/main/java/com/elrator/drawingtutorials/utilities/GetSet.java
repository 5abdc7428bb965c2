package com.elrator.drawingtutorials.utilities;

/**
 * One tutorial: its title, the file names of its step images and the name of its main image.
 */
public class GetSet {

    private String title;
    /**
     * The third field of a tutorials.txt line split at commas; getter and setter hand over this
     * same array.
     */
    private String[] step_imgs;
    private String main_img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getStep_imgs() {
        return step_imgs;
    }

    public void setStep_imgs(String[] step_imgs) {
        this.step_imgs = step_imgs;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }
}
