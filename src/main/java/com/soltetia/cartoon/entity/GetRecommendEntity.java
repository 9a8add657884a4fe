/*
 * Converts a recommendation response bean into a serializable list of MangaRecommendEntity items
 * plus a version string. With a null bean both fields stay null; otherwise version is set even
 * when the manga list is empty.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetRecommendBean;
import com.soltetia.cartoon.bean.MangaRecommendBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecommendEntity implements Serializable {
    private static final long serialVersionUID = 6204312232520087093L;
    private ArrayList<MangaRecommendEntity> mangas;
    private String version;

    public GetRecommendEntity(GetRecommendBean getRecommendBean) {
      if(getRecommendBean!=null){
          // An empty or missing list leaves mangas null rather than an empty ArrayList; otherwise
          // each item is wrapped in order.
          if(!StringUtils.isEmpty(getRecommendBean.getMangas())){
              mangas=new ArrayList<>();
              for(MangaRecommendBean mangaRecommendBean:getRecommendBean.getMangas()){
                  mangas.add(new MangaRecommendEntity(mangaRecommendBean));
              }
          }
          // Read after the list and outside the emptiness check, so it does not depend on there
          // being any mangas.
          version=  StringUtils.nullToEmpty(getRecommendBean.getVersion());
      }
    }

    public ArrayList<MangaRecommendEntity> getMangas() {
        return mangas;
    }

    public String getVersion() {
        return version;
    }

    public void setMangas(ArrayList<MangaRecommendEntity> mangas) {
        this.mangas = mangas;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
