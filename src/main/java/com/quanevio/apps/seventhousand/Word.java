/*
 * Mutable holder for one vocabulary entry: its ids, text, example sentences, audio file names,
 * type id, read and favorite flags, and related exam types and their names. The setters do no
 * checking.
 */
package com.quanevio.apps.seventhousand;

import java.util.ArrayList;

public class Word {
    private int sn;
    /**
     * vid serves as the list item id and as the value passed to LearningWord in WordListAdapter.
     */
    private int vid;
    private String word;
    private String chinese;
    private String grammar;
    private String sentence;
    private String cSentence;
    private String wordAudioFile;
    private String sentenceAudioFile;
    /**
     * Converted to a display string with Utility.typeIdToRid in WordListAdapter.
     */
    private int typeId;
    /**
     * Boxed flags start out null; unboxing one before its setter runs throws a
     * NullPointerException.
     */
    private Boolean isRead;
    private Boolean isFavoriate;
    /**
     * Lists start out null, and the setters keep the caller's list itself, so later changes to
     * that list show through here.
     */
    private ArrayList<Integer> eids;
    private ArrayList<ExamType> examTypes;

    private ArrayList<String> eidNames;

    public ArrayList<ExamType> getExamTypes() {
        return examTypes;
    }

    public void setExamTypes(ArrayList<ExamType> examTypes) {
        this.examTypes = examTypes;
    }

    public ArrayList<String> getEidNames() {
        return eidNames;
    }

    public void setEidNames(ArrayList<String> eidNames) {
        this.eidNames = eidNames;
    }

    public ArrayList<Integer> getEids() {
        return eids;
    }

    public void setEids(ArrayList<Integer> eids) {
        this.eids = eids;
    }

    public void setIsFavoriate(Boolean bool) {
        isFavoriate = bool;
    }

    public Boolean getIsFavoriate() {
        return isFavoriate;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    /**
     * Sets cSentence despite the parameter's name.
     */
    public void setcSentence(String sentence) {
        this.cSentence = sentence;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setWordAudioFile(String wordAudioFile) {
        this.wordAudioFile = wordAudioFile;
    }

    public void setSentenceAudioFile(String sentenceAudioFile) {
        this.sentenceAudioFile = sentenceAudioFile;
    }

    public void setIsRead(Boolean bol) {
        this.isRead = bol;
    }

    public int getSn() {
        return sn;
    }

    public int getVid() {
        return vid;
    }

    public String getWord() {
        return word;
    }

    public String getChinese() {
        return chinese;
    }

    public String getGrammar() {
        return grammar;
    }

    public String getSentence() {
        return sentence;
    }

    public String getcSentence() {
        return cSentence;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getWordAudioFile() {
        return wordAudioFile;
    }

    public String getSentenceAudioFile() {
        return sentenceAudioFile;
    }

    public Boolean getIsRead() {
        return isRead;
    }
}
