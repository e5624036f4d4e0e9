/*
 * Plain holder for one ranking list: id, titles, content type, picture, category, period and
 * order, plus its first results, each with id, title and content type.
 */
package velredor.android.baapi.bean.telling;

import java.util.List;

public class RankItem {

    public int rankingListId;
    public String title;
    public String subtitle;
    public String contentType;
    public String pic;
    public int categoryId;
    public String calcPeriod;
    public int orderNum;
    public int top;
    public List<FirstKResult> firstKResults;

    public static class FirstKResult {

        public int id;
        public String title;
        public String contentType;
    }
}
