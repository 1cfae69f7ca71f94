/*
 * Carries a finished test's quizzes, score, time text and test type from the controller to the
 * result and review screens; being Serializable lets it travel in fragment argument Bundles.
 */
package com.quanevio.apps.seventhousand;

import java.io.Serializable;
import java.util.List;

public class SelftestDto implements Serializable{
    /**
     * A fixed serialVersionUID lets a serialized instance be read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;
    private List<Quiz> mQuizs;
    private double mCorrectRate;
    private String mHms;
    private String mType;
    public SelftestDto(List<Quiz> quizs, double correctRate, String hms, String type){
        mQuizs = quizs;
        mCorrectRate = correctRate;
        mHms = hms;
        mType = type;
    }
    public String getType(){ return mType; }

    public List<Quiz> getQuizs(){ return mQuizs; }
    public void setQuizs(List<Quiz> quizs){ mQuizs = quizs; }
    public double getCorrectRate(){ return mCorrectRate; }
    public void setCorrectRate(double correctRate){ mCorrectRate = correctRate; }
    public String getHms(){ return mHms; }
    public void setHms(String hms){ mHms = hms;}

}
