/*
 * Seeds the database with nine built-in task types and caches the type list read back from
 * TypeDao. Three parallel arrays supply each type's name string resource, ARGB color and icon
 * drawable at the same index.
 */
package me.selvinix.timelogger.manager;

import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.dao.TypeDao;

public class TypeManager {

    private static TypeManager INSTANCE = null;

    /**
     * imageResources, stringResources and colorResources must keep the same length and order,
     * because initType2DB loops over stringResources and indexes the other two with the same i.
     */
    private static int[] imageResources = new int[]{
            R.drawable.ic_1_butterfly, R.drawable.ic_2_deer, R.drawable.ic_3_bee,
            R.drawable.ic_4_horse, R.drawable.ic_5_squirrel, R.drawable.ic_6_cat,
            R.drawable.ic_7_dolphin, R.drawable.ic_8_bat, R.drawable.ic_9_pig
    };

    private static int[] stringResources = new int[]{
            R.string.type_learn, R.string.type_exercise, R.string.type_job,
            R.string.type_goto, R.string.type_eat, R.string.type_play,
            R.string.type_wash, R.string.type_hoursework, R.string.type_sleep
    };

    private static int[] colorResources = new int[]{
            0xFF7FB80E, 0xFFFFC20E, 0xFF009AD6,
            0xFF9D9087, 0xFFF3704B, 0xFFF173AC,
            0xFF00AE9D, 0xFF563624, 0xFF11264F
    };

    private List<TypeBean> typeList;

    public static TypeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TypeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TypeManager();
                }
            }
        }
        return INSTANCE;
    }


    private String getString(int resId) {
        return BaseApplication.getContext().getResources().getString(resId);
    }

    public void initType2DB() {

        for (int i = 0; i < stringResources.length; i++) {
            // Example: i = 0 builds a type named by type_learn, with color 0xFF7FB80E and the
            // butterfly icon. Each call saves all nine through TypeDao.save again.
            TypeBean typeBean = new TypeBean(getString(stringResources[i]), colorResources[i], imageResources[i]);
            TypeDao.save(typeBean);
        }
    }

    public List<TypeBean> getTypeList() {
        // An empty cached list counts as no cache, so the DAO is queried again until it returns
        // types.
        if (typeList == null || typeList .size() == 0) {
            typeList = TypeDao.getTypeList();
        }
        return typeList;
    }
}
