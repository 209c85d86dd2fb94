/*
 * Holds language, a Guid and three numbered question slots, with one getter and one setter per
 * field. Each slot groups an old question id, a new question id, an answer and a row id. There are
 * no Gson annotations, so a name-based serializer would key each value by the exact capitalized
 * field name.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

public class ResetQuestionsAnswersBody {

    String Language;
    String Guid;
    /**
     * Slots 2 and 3 repeat this four-field layout with suffixes 2 and 3. The numeric suffix is the
     * only link between the fields of one slot.
     */
    int QuestionIdOld1;
    /**
     * Question ids are ints that start at 0, so an unset id cannot be told apart from an explicit
     * 0.
     */
    int QuestionIdNew1;
    String Answer1;
    /**
     * RowId is a String, unlike the int question ids, so it is kept exactly as given with no
     * numeric parsing.
     */
    String RowId1;
    int QuestionIdOld2;
    int QuestionIdNew2;
    String Answer2;
    String RowId2;
    int QuestionIdOld3;
    int QuestionIdNew3;
    String Answer3;
    String RowId3;

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String value) {
        this.Language = value;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String value) {
        this.Guid = value;
    }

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
