/*
 * Holds three numbered question slots, each with a new question id, an old question id, an answer
 * and a row id. Each JSON key equals its field name. It carries the same twelve slot fields as
 * ResetQuestionsAnswersBody but has neither Language nor Guid, and each accessor reads or writes
 * one field.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThreeQBody {

    /**
     * Unset int ids are sent as 0, because Gson always writes primitive fields.
     */
    @Expose
    @SerializedName("QuestionIdNew1")
    int QuestionIdNew1;

    @Expose
    @SerializedName("QuestionIdOld1")
    int QuestionIdOld1;

    /**
     * This class has no empty-answer test like ThreeQInsertBody.hasEmptyAnswer, so null or empty
     * answers pass through as set. With Gson's default settings, a null answer is left out of the
     * JSON.
     */
    @Expose
    @SerializedName("Answer1")
    String Answer1;

    /**
     * RowId is a String while the question ids are ints, so row ids travel as plain text with no
     * conversion.
     */
    @Expose
    @SerializedName("RowId1")
    String RowId1;

    @Expose
    @SerializedName("QuestionIdNew2")
    int QuestionIdNew2;

    @Expose
    @SerializedName("QuestionIdOld2")
    int QuestionIdOld2;

    @Expose
    @SerializedName("Answer2")
    String Answer2;

    @Expose
    @SerializedName("RowId2")
    String RowId2;

    @Expose
    @SerializedName("QuestionIdNew3")
    int QuestionIdNew3;

    @Expose
    @SerializedName("QuestionIdOld3")
    int QuestionIdOld3;

    @Expose
    @SerializedName("Answer3")
    String Answer3;

    @Expose
    @SerializedName("RowId3")
    String RowId3;

    public int getQuestionIdOld1() {
        return QuestionIdOld1;
    }

    public void setQuestionIdOld1(int value) {
        this.QuestionIdOld1 = value;
    }

    public int getQuestionIdNew1() {
        return QuestionIdNew1;
    }

    public void setQuestionIdNew1(int value) {
        this.QuestionIdNew1 = value;
    }

    public String getAnswer1() {
        return Answer1;
    }

    public void setAnswer1(String value) {
        this.Answer1 = value;
    }
    public String getRowId1() {
        return RowId1;
    }

    public void setRowId1(String value) {
        this.RowId1 = value;
    }
    public int getQuestionIdOld2() {
        return QuestionIdOld2;
    }

    public void setQuestionIdOld2(int value) {
        this.QuestionIdOld2 = value;
    }

    public int getQuestionIdNew2() {
        return QuestionIdNew2;
    }

    public void setQuestionIdNew2(int value) {
        this.QuestionIdNew2 = value;
    }

    public String getAnswer2() {
        return Answer2;
    }

    public void setAnswer2(String value) {
        this.Answer2 = value;
    }

    public String getRowId2() {
        return RowId2;
    }

    public void setRowId2(String value) {
        this.RowId2 = value;
    }

    public int getQuestionIdOld3() {
        return QuestionIdOld3;
    }

    public void setQuestionIdOld3(int value) {
        this.QuestionIdOld3 = value;
    }

    public int getQuestionIdNew3() {
        return QuestionIdNew3;
    }

    public void setQuestionIdNew3(int value) {
        this.QuestionIdNew3 = value;
    }

    public String getAnswer3() {
        return Answer3;
    }

    public void setAnswer3(String value) {
        this.Answer3 = value;
    }

    public String getRowId3() {
        return RowId3;
    }

    public void setRowId3(String value) {
        this.RowId3 = value;
    }
}
