package com.elrerel.grid.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The queryDomains answer. The household form asks for familyRelation and reads getFlowRelation,
 * the floating forms ask for flowRelation and read getFamilyRelation, and the poverty filter asks
 * for pkhsx and tplx and reads getPoorAttr and getOutPoorAttr: those fields take the names asked for.
 */
public class ChooseData {

    private List<GenderBean> gender;
    private List<PlaceTypeBean> placeType;
    private List<MaritalStatusBean> maritalStatus;
    private List<PoliticalStatusBean> politicalStatus;
    private List<EducationBean> education;
    @SerializedName("familyRelation")
    private List<ItemBean> flowRelation;
    private List<NationBean> nation;
    private List<TitleTechnicalGradeBean> titleTechnicalGrade;
    private List<BloodTypeBean> bloodType;
    private List<HealthConditionBean> healthCondition;
    private List<RelBeliefBean> relBelief;
    private List<OccCategoryBean> occCategory;
    private List<LdhtjsbBean> ldhtjsb;
    private List<AccreTypeBean> accreType;
    private List<FlowReasonBean> flowReason;
    @SerializedName("flowRelation")
    private List<LdhtjsbBean> familyRelation;
    private List<ItemBean> followType;
    private List<ItemBean> visitState;
    private List<ItemBean> charges;
    private List<ItemBean> riskAssessment;
    private List<ItemBean> caseType;
    private List<ItemBean> foursit;
    private List<ItemBean> threesit;
    private List<ItemBean> riskAss;
    private List<ItemBean> dType;
    private List<ItemBean> msup;
    private List<ItemBean> teenagerType;
    private List<ItemBean> heresySit;
    private List<ItemBean> disabilityType;
    private List<ItemBean> disabilityLevel;
    private List<ItemBean> treatmentMethods;
    private List<ItemBean> leftBehindType;
    private List<ItemBean> lowType;
    private List<ItemBean> residenceType;
    private List<ItemBean> isNewMC;
    private List<ItemBean> isCX;
    private List<ItemBean> isLow;
    private List<ItemBean> difficultyType;
    private List<ItemBean> concernDegree;
    private List<ItemBean> nationality;
    private List<ItemBean> illegalAct;
    private List<ItemBean> mlmType;
    private List<ItemBean> mlmProduct;
    private List<ItemBean> personType;
    private List<ItemBean> employmentInt;
    private List<ItemBean> trainInt;
    private List<ItemBean> dangerousType;
    private List<ItemBean> concernReason;
    @SerializedName("pkhsx")
    private List<ItemBean> poorAttr;
    @SerializedName("tplx")
    private List<ItemBean> outPoorAttr;
    private List<ItemBean> controlSituation;
    private List<ItemBean> drugSources;
    private List<ItemBean> drugReason;
    private List<ItemBean> detoxificationSituation;
    private List<ItemBean> degreeConcern;
    private List<ItemBean> drugerType;

    public List<GenderBean> getGender() {
        return gender;
    }

    public List<PlaceTypeBean> getPlaceType() {
        return placeType;
    }

    public List<MaritalStatusBean> getMaritalStatus() {
        return maritalStatus;
    }

    public List<PoliticalStatusBean> getPoliticalStatus() {
        return politicalStatus;
    }

    public List<EducationBean> getEducation() {
        return education;
    }

    public List<ItemBean> getFlowRelation() {
        return flowRelation;
    }

    public List<NationBean> getNation() {
        return nation;
    }

    public List<TitleTechnicalGradeBean> getTitleTechnicalGrade() {
        return titleTechnicalGrade;
    }

    public List<BloodTypeBean> getBloodType() {
        return bloodType;
    }

    public List<HealthConditionBean> getHealthCondition() {
        return healthCondition;
    }

    public List<RelBeliefBean> getRelBelief() {
        return relBelief;
    }

    public List<OccCategoryBean> getOccCategory() {
        return occCategory;
    }

    public List<LdhtjsbBean> getLdhtjsb() {
        return ldhtjsb;
    }

    public List<AccreTypeBean> getAccreType() {
        return accreType;
    }

    public List<FlowReasonBean> getFlowReason() {
        return flowReason;
    }

    public List<LdhtjsbBean> getFamilyRelation() {
        return familyRelation;
    }

    public List<ItemBean> getFollowType() {
        return followType;
    }

    public List<ItemBean> getVisitState() {
        return visitState;
    }

    public List<ItemBean> getCharges() {
        return charges;
    }

    public List<ItemBean> getRiskAssessment() {
        return riskAssessment;
    }

    public List<ItemBean> getCaseType() {
        return caseType;
    }

    public List<ItemBean> getFoursit() {
        return foursit;
    }

    public List<ItemBean> getThreesit() {
        return threesit;
    }

    public List<ItemBean> getRiskAss() {
        return riskAss;
    }

    public List<ItemBean> getdType() {
        return dType;
    }

    public List<ItemBean> getMsup() {
        return msup;
    }

    public List<ItemBean> getTeenagerType() {
        return teenagerType;
    }

    public List<ItemBean> getHeresySit() {
        return heresySit;
    }

    public List<ItemBean> getDisabilityType() {
        return disabilityType;
    }

    public List<ItemBean> getDisabilityLevel() {
        return disabilityLevel;
    }

    public List<ItemBean> getTreatmentMethods() {
        return treatmentMethods;
    }

    public List<ItemBean> getLeftBehindType() {
        return leftBehindType;
    }

    public List<ItemBean> getLowType() {
        return lowType;
    }

    public List<ItemBean> getResidenceType() {
        return residenceType;
    }

    public List<ItemBean> getIsNewMC() {
        return isNewMC;
    }

    public List<ItemBean> getIsCX() {
        return isCX;
    }

    public List<ItemBean> getIsLow() {
        return isLow;
    }

    public List<ItemBean> getDifficultyType() {
        return difficultyType;
    }

    public List<ItemBean> getConcernDegree() {
        return concernDegree;
    }

    public List<ItemBean> getNationality() {
        return nationality;
    }

    public List<ItemBean> getIllegalAct() {
        return illegalAct;
    }

    public List<ItemBean> getMlmType() {
        return mlmType;
    }

    public List<ItemBean> getMlmProduct() {
        return mlmProduct;
    }

    public List<ItemBean> getPersonType() {
        return personType;
    }

    public List<ItemBean> getEmploymentInt() {
        return employmentInt;
    }

    public List<ItemBean> getTrainInt() {
        return trainInt;
    }

    public List<ItemBean> getDangerousType() {
        return dangerousType;
    }

    public List<ItemBean> getConcernReason() {
        return concernReason;
    }

    public List<ItemBean> getPoorAttr() {
        return poorAttr;
    }

    public List<ItemBean> getOutPoorAttr() {
        return outPoorAttr;
    }

    public List<ItemBean> getControlSituation() {
        return controlSituation;
    }

    public List<ItemBean> getDrugSources() {
        return drugSources;
    }

    public List<ItemBean> getDrugReason() {
        return drugReason;
    }

    public List<ItemBean> getDetoxificationSituation() {
        return detoxificationSituation;
    }

    public List<ItemBean> getDegreeConcern() {
        return degreeConcern;
    }

    public List<ItemBean> getDrugerType() {
        return drugerType;
    }

    public static class AccreTypeBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class BloodTypeBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class EducationBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class FlowReasonBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class GenderBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class HealthConditionBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class ItemBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class LdhtjsbBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class MaritalStatusBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class NationBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class OccCategoryBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class PlaceTypeBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class PoliticalStatusBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class RelBeliefBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }

    public static class TitleTechnicalGradeBean {

        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }
    }
}
