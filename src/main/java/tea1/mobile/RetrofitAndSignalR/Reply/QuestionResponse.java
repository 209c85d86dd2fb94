/*
 * Gson model of one question, with its description, id and row id all kept as strings.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionResponse {

    @Expose
    @SerializedName("Description")
    String Description;

    @Expose
    @SerializedName("QuestionId")
    String QuestionId;


    @Expose
    @SerializedName("RowId")
    String RowId;

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRowId() {
        return RowId;
    }

    public void setRowId(String rowId) {
        RowId = rowId;
    }

    /**
     * Returns only the description, so string concatenation or String.valueOf shows just the
     * question text, and a null description makes this return null.
     */
    @Override
    public String toString() {
        return getDescription();
    }
}
