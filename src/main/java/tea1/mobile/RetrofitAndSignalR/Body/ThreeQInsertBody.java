/*
 * Holds three question-id and answer pairs under fixed JSON keys, with an accessor per field. It
 * also has one check, hasEmptyAnswer, over the three answers.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThreeQInsertBody {

    @Expose
    @SerializedName("QuestionId1")
    int QuestionId1;

    @Expose
    @SerializedName("Answer1")
    String Answer1;

    @Expose
    @SerializedName("QuestionId2")
    int QuestionId2;

    @Expose
    @SerializedName("Answer2")
    String Answer2;


    @Expose
    @SerializedName("QuestionId3")
    int QuestionId3;

    @Expose
    @SerializedName("Answer3")
    String Answer3;


    public int getQuestionId1() {
        return QuestionId1;
    }

    public void setQuestionId1(int value) {
        this.QuestionId1 = value;
    }

    public String getAnswer1() {
        return Answer1;
    }

    public void setAnswer1(String value) {
        this.Answer1 = value;
    }
    public int getQuestionId2() {
        return QuestionId2;
    }

    public void setQuestionId2(int value) {
        this.QuestionId2 = value;
    }

    public String getAnswer2() {
        return Answer2;
    }

    public void setAnswer2(String value) {
        this.Answer2 = value;
    }

    public int getQuestionId3() {
        return QuestionId3;
    }

    public void setQuestionId3(int value) {
        this.QuestionId3 = value;
    }

    public String getAnswer3() {
        return Answer3;
    }

    public void setAnswer3(String value) {
        this.Answer3 = value;
    }

    /**
     * Returns true as soon as any answer is null or empty. Each null test comes before its equals
     * call and || short-circuits, so a null answer never reaches equals. Example: answers a, empty
     * and null give true at Answer2. A lone space counts as non-empty, and question ids are not
     * checked.
     */
    public boolean hasEmptyAnswer() {
        return getAnswer1() == null || getAnswer1().equals("") ||
                getAnswer2() == null || getAnswer2().equals("")||
                getAnswer3() == null || getAnswer3().equals("");
    }
}
