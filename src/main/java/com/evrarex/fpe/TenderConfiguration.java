package com.evrarex.fpe;

import com.evrarex.fpe.consts.CashBackType;
import com.evrarex.fpe.consts.CashBackYesNoPromptFlag;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.consts.FrequentShopperYesNoFlag;
import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.fpe.consts.PurchaseBalanceYesNoFlag;
import com.evrarex.fpe.consts.ResetTender;
import com.evrarex.fpe.consts.TenderType;

import java.io.Serializable;

/**
 * Tender configuration
 * 
 */
public class TenderConfiguration implements Serializable {

	private TenderType tenderType = TenderType.DEBIT;
	private ResetTender resetTender = ResetTender.YES;
	private CashBackType cashBackType = CashBackType.BUTTONS;
	private String strCashBackFormName = "CBBUTTFRM";
	private String strCashBackPrompt1 = "";
	private String strCashBackPrompt2 = "";
	private CashBackYesNoPromptFlag cashBackYesNoPromptFlag = CashBackYesNoPromptFlag.YES;
	private String strCashBackYesNoFormName = "CBYNFRM";
	private String strCashBackYesNoPrompt1 = "";
	private String strCashBackYesNoPrompt2 = "";
	private EncryptionType encryptionType = EncryptionType.DUKPT;
	private MasterKeyIndex masterKeyIndex = MasterKeyIndex.KEY1;
	private String strWorkingKey = "";
	private String strPINFormName = "PINFRM";
	private String strPINPrompt1 = "";
	private String strPINPrompt2 = "";
	private PurchaseBalanceYesNoFlag purchaseBalanceYesNoFlag = PurchaseBalanceYesNoFlag.NO;
	private String strPurchaseBalanceFormName = "PURBALFRM";
	private String strPurchaseBalancePrompt1 = "";
	private String strPurchaseBalancePrompt2 = "";
	private String strSwipeFormName = "SWIPEFRM";
	private String strSwipePrompt1 = "";
	private String strSwipePrompt2 = "";
	private FrequentShopperYesNoFlag frequentShopperYesNoFlag = FrequentShopperYesNoFlag.NO;

	/**
	 * @return Returns the tenderType.
	 */
	public TenderType getTenderType() {
		return tenderType;
	}

	/**
	 * @param tenderTypeP The tenderType to set.
	 */
	public void setTenderType(TenderType tenderTypeP) {
		this.tenderType = tenderTypeP;
	}

	/**
	 * @return Returns the resetTender.
	 */
	public ResetTender getResetTender() {
		return resetTender;
	}

	/**
	 * @param resetTenderP The resetTender to set.
	 */
	public void setResetTender(ResetTender resetTenderP) {
		this.resetTender = resetTenderP;
	}

	/**
	 * @return Returns the cashBackType.
	 */
	public CashBackType getCashBackType() {
		return cashBackType;
	}

	/**
	 * @param cashBackTypeP The cashBackType to set.
	 */
	public void setCashBackType(CashBackType cashBackTypeP) {
		this.cashBackType = cashBackTypeP;
	}

	/**
	 * @return Returns the strCashBackFormName.
	 */
	public String getCashBackFormName() {
		return strCashBackFormName;
	}

	/**
	 * @param cashBackFormNameP The strCashBackFormName to set.
	 */
	public void setCashBackFormName(String cashBackFormNameP) {
		this.strCashBackFormName = cashBackFormNameP;
	}

	/**
	 * @return Returns the strCashBackPrompt1.
	 */
	public String getCashBackPrompt1() {
		return strCashBackPrompt1;
	}

	/**
	 * @param strCashBackPrompt1P The strCashBackPrompt1 to set.
	 */
	public void setCashBackPrompt1(String strCashBackPrompt1P) {
		this.strCashBackPrompt1 = strCashBackPrompt1P;
	}

	/**
	 * @return Returns the strCashBackPrompt2.
	 */
	public String getCashBackPrompt2() {
		return strCashBackPrompt2;
	}

	/**
	 * @param strCashBackPrompt2P The strCashBackPrompt2 to set.
	 */
	public void setCashBackPrompt2(String strCashBackPrompt2P) {
		this.strCashBackPrompt2 = strCashBackPrompt2P;
	}

	/**
	 * @return Returns the cashBackYesNoPromptFlag.
	 */
	public CashBackYesNoPromptFlag getCashBackYesNoPromptFlag() {
		return cashBackYesNoPromptFlag;
	}

	/**
	 * @param cashBackYesNoPromptFlagP The cashBackYesNoPromptFlag to set.
	 */
	public void setCashBackYesNoPromptFlag(CashBackYesNoPromptFlag cashBackYesNoPromptFlagP) {
		this.cashBackYesNoPromptFlag = cashBackYesNoPromptFlagP;
	}

	/**
	 * @return Returns the strCashBackYesNoFormName.
	 */
	public String getCashBackYesNoFormName() {
		return strCashBackYesNoFormName;
	}

	/**
	 * @param strCashBackYesNoFormNameP The strCashBackYesNoFormName to set.
	 */
	public void setCashBackYesNoFormName(String strCashBackYesNoFormNameP) {
		this.strCashBackYesNoFormName = strCashBackYesNoFormNameP;
	}

	/**
	 * @return Returns the strCashBackYesNoPrompt1.
	 */
	public String getCashBackYesNoPrompt1() {
		return strCashBackYesNoPrompt1;
	}

	/**
	 * @param strCashBackYesNoPrompt1P The strCashBackYesNoPrompt1 to set.
	 */
	public void setCashBackYesNoPrompt1(String strCashBackYesNoPrompt1P) {
		this.strCashBackYesNoPrompt1 = strCashBackYesNoPrompt1P;
	}

	/**
	 * @return Returns the strCashBackYesNoPrompt2.
	 */
	public String getCashBackYesNoPrompt2() {
		return strCashBackYesNoPrompt2;
	}

	/**
	 * @param strCashBackYesNoPrompt2P The strCashBackYesNoPrompt2 to set.
	 */
	public void setCashBackYesNoPrompt2(String strCashBackYesNoPrompt2P) {
		this.strCashBackYesNoPrompt2 = strCashBackYesNoPrompt2P;
	}

	/**
	 * @return Returns the encryptionType.
	 */
	public EncryptionType getEncryptionType() {
		return encryptionType;
	}

	/**
	 * @param encryptionTypeP The encryptionType to set.
	 */
	public void setEncryptionType(EncryptionType encryptionTypeP) {
		this.encryptionType = encryptionTypeP;
	}

	/**
	 * @return Returns the masterKeyIndex.
	 */
	public MasterKeyIndex getMasterKeyIndex() {
		return masterKeyIndex;
	}

	/**
	 * @param masterKeyIndexP The masterKeyIndex to set.
	 */
	public void setMasterKeyIndex(MasterKeyIndex masterKeyIndexP) {
		this.masterKeyIndex = masterKeyIndexP;
	}

	/**
	 * @return Returns the strWorkingKey.
	 */
	public String getWorkingKey() {
		return strWorkingKey;
	}

	/**
	 * @param strWorkingKeyP The strWorkingKey to set.
	 */
	public void setWorkingKey(String strWorkingKeyP) {
		this.strWorkingKey = strWorkingKeyP;
	}

	/**
	 * @return Returns the strPINFormName.
	 */
	public String getPINFormName() {
		return strPINFormName;
	}

	/**
	 * @param strPINFormNameP The strPINFormName to set.
	 */
	public void setPINFormName(String strPINFormNameP) {
		this.strPINFormName = strPINFormNameP;
	}

	/**
	 * @return Returns the strPINPrompt1.
	 */
	public String getPINPrompt1() {
		return strPINPrompt1;
	}

	/**
	 * @param strPINPrompt1P The strPINPrompt1 to set.
	 */
	public void setPINPrompt1(String strPINPrompt1P) {
		this.strPINPrompt1 = strPINPrompt1P;
	}

	/**
	 * @return Returns the strPINPrompt2.
	 */
	public String getPINPrompt2() {
		return strPINPrompt2;
	}

	/**
	 * @param strPINPrompt2P The strPINPrompt2 to set.
	 */
	public void setPINPrompt2(String strPINPrompt2P) {
		this.strPINPrompt2 = strPINPrompt2P;
	}

	/**
	 * @return Returns the purchaseBalanceYesNoFlag.
	 */
	public PurchaseBalanceYesNoFlag getPurchaseBalanceYesNoFlag() {
		return purchaseBalanceYesNoFlag;
	}

	/**
	 * @param purchaseBalanceYesNoFlagP The purchaseBalanceYesNoFlag to set.
	 */
	public void setPurchaseBalanceYesNoFlag(PurchaseBalanceYesNoFlag purchaseBalanceYesNoFlagP) {
		this.purchaseBalanceYesNoFlag = purchaseBalanceYesNoFlagP;
	}

	/**
	 * @return Returns the strPurchaseBalanceFormName.
	 */
	public String getPurchaseBalanceFormName() {
		return strPurchaseBalanceFormName;
	}

	/**
	 * @param strPurchaseBalanceFormNameP The strPurchaseBalanceFormName to set.
	 */
	public void setPurchaseBalanceFormName(String strPurchaseBalanceFormNameP) {
		this.strPurchaseBalanceFormName = strPurchaseBalanceFormNameP;
	}

	/**
	 * @return Returns the strPurchaseBalancePrompt1.
	 */
	public String getPurchaseBalancePrompt1() {
		return strPurchaseBalancePrompt1;
	}

	/**
	 * @param strPurchaseBalancePrompt1P The strPurchaseBalancePrompt1 to set.
	 */
	public void setPurchaseBalancePrompt1(String strPurchaseBalancePrompt1P) {
		this.strPurchaseBalancePrompt1 = strPurchaseBalancePrompt1P;
	}

	/**
	 * @return Returns the strPurchaseBalancePrompt2.
	 */
	public String getPurchaseBalancePrompt2() {
		return strPurchaseBalancePrompt2;
	}

	/**
	 * @param strPurchaseBalancePrompt2P The strPurchaseBalancePrompt2 to set.
	 */
	public void setPurchaseBalancePrompt2(String strPurchaseBalancePrompt2P) {
		this.strPurchaseBalancePrompt2 = strPurchaseBalancePrompt2P;
	}

	/**
	 * @return Returns the strSwipeFormName.
	 */
	public String getSwipeFormName() {
		return strSwipeFormName;
	}

	/**
	 * @param strSwipeFormNameP The strSwipeFormName to set.
	 */
	public void setSwipeFormName(String strSwipeFormNameP) {
		this.strSwipeFormName = strSwipeFormNameP;
	}

	/**
	 * @return Returns the strSwipePrompt1.
	 */
	public String getSwipePrompt1() {
		return strSwipePrompt1;
	}

	/**
	 * @param strSwipePrompt1P The strSwipePrompt1 to set.
	 */
	public void setSwipePrompt1(String strSwipePrompt1P) {
		this.strSwipePrompt1 = strSwipePrompt1P;
	}

	/**
	 * @return Returns the strSwipePrompt2.
	 */
	public String getSwipePrompt2() {
		return strSwipePrompt2;
	}

	/**
	 * @param strSwipePrompt2P The strSwipePrompt2 to set.
	 */
	public void setSwipePrompt2(String strSwipePrompt2P) {
		this.strSwipePrompt2 = strSwipePrompt2P;
	}

	/**
	 * @return Returns the frequentShopperYesNoFlag.
	 */
	public FrequentShopperYesNoFlag getFrequentShopperYesNoFlag() {
		return frequentShopperYesNoFlag;
	}

	/**
	 * @param frequentShopperYesNoFlagP The frequentShopperYesNoFlag to set.
	 */
	public void setFrequentShopperYesNoFlag(FrequentShopperYesNoFlag frequentShopperYesNoFlagP) {
		this.frequentShopperYesNoFlag = frequentShopperYesNoFlagP;
	}

	/**
	 * Constructs configuration with default values
	 */
	public TenderConfiguration() {
	}

	/**
	 * Constructs configuration for given tender type
	 */
	public TenderConfiguration(TenderType typeP) {
		this.tenderType = typeP;
	}
}
