/*
 * Holds the columns of one favourite row as strings, filled through setters by the code that reads
 * the table. Only position and main_img can be read back.
 */
package com.seldavex.utils;

/**
 * One row of the favourites table "draw".
 */
public class Favgetset {
    private String title;
    private String step_imgs;
    private String position;
    private String level;
    private String main_img;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStep_imgs(String step_imgs) {
        this.step_imgs = step_imgs;
    }

    /**
     * Text, to match the position column, which the table declares as TEXT.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }
}
