package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.StringVectorInsideBean;

import java.util.Vector;

/**
 * The servlet above keeps this bean in the session as the model of the scan target form. It holds
 * the scan mode, the extension list, the decompression limits, the grey-area categories and the
 * filter state. Strings are reached through a type index into internalIndex, which has only slot
 * 0, so 0 is the only type that works. Any other type throws ArrayIndexOutOfBoundsException.
 */
public class VirusScanTargetBean implements StringVectorInsideBean {
	private	boolean	virusScan;
	/**
	 * The servlet sets exactly one of these three mode flags, but the bean itself does not keep
	 * them exclusive.
	 */
	private	boolean	scanAllFileTypes;
	private	boolean	intelliScan;
	private	boolean	specifiedFileTypes;
	/**
	 * The servlet sets this from getFilterButtonStatus and then reads it to force the filter off;
	 * it is also set to true when that step throws.
	 */
	private	boolean	disableFilterButton;

	/**
	 * The extension list keeps insertion order. getStringVector returns this same object, so
	 * changes made by callers, such as removeAllElements, change the bean.
	 */
	private	Vector	specifiedFileTypeVector = new Vector();

	/**
	 * The servlet sets only the numeric value fields of these limits, so these flags stay false
	 * unless their setters are called elsewhere.
	 */
	private	boolean	numberOfFiles;
	private	int		numberOfFilesValue;
	private	boolean	sizeOfCompressedFiles;
	private	int		sizeOfCompressedFilesValue;
	/**
	 * From the config, this is 0 for a size ending in "M" or "m" and 1 otherwise. From the form,
	 * it is the parsed Select2 number.
	 */
	private	int		sizeUnitValue;
	private	boolean	numberOfLayers;
	private	int		numberOfLayersValue;
	private	boolean	decompressRatio;
	private	int		decompressRatioValue;

	/**
	 * selectAll is stored apart from the seven category flags, and no setter keeps them in step.
	 * On load it is true only when all seven bits are set.
	 */
	private	boolean	selectAll;
	private	boolean	spyware;
	private	boolean	adware;
   	private	boolean dialers;
	private	boolean	joke;
	private	boolean	hackingTools;
	private	boolean	remoteAT;
	private	boolean	passwordCA;
	/**
	 * The servlet above never reads or writes this flag.
	 */
	private	boolean	others;

	/**
	 * It has one slot, so the type passed to the vector methods must be 0.
	 */
	private	Vector[]	internalIndex	=	new Vector[1];

	/**
	 * Slot 0 is the same object as specifiedFileTypeVector, so additions through either name are
	 * seen through both.
	 */
	public	VirusScanTargetBean() {
		internalIndex[0] = specifiedFileTypeVector;
	}

	public	void	setVirusScan(boolean virusScan) { this.virusScan = virusScan; }
	public	void	setScanAllFileTypes(boolean scanAllFileTypes) { this.scanAllFileTypes = scanAllFileTypes; }
	public	void	setIntelliScan(boolean intelliScan) { this.intelliScan = intelliScan; }
	public	void	setSpecifiedFileTypes(boolean specifiedFileTypes) { this.specifiedFileTypes = specifiedFileTypes; }
	public	void	setDisableFilterButton(boolean disableFilterButton) { this.disableFilterButton = disableFilterButton; }
	public	void	setNumberOfFiles(boolean numberOfFiles) { this.numberOfFiles = numberOfFiles; }
	public	void	setNumberOfFilesValue(int numberOfFilesValue) { this.numberOfFilesValue = numberOfFilesValue; }
	public	void	setSizeOfCompressedFiles(boolean sizeOfCompressedFiles) { this.sizeOfCompressedFiles = sizeOfCompressedFiles; }
	public	void	setSizeOfCompressedFilesValue(int sizeOfCompressedFilesValue) { this.sizeOfCompressedFilesValue = sizeOfCompressedFilesValue; }
	public	void	setSizeUnitValue(int sizeUnitValue) { this.sizeUnitValue = sizeUnitValue; }
	public	void	setNumberOfLayers(boolean numberOfLayers) { this.numberOfLayers = numberOfLayers; }
	public	void	setNumberOfLayersValue(int numberOfLayersValue) { this.numberOfLayersValue = numberOfLayersValue; }
	public	void	setDecompressRatio(boolean decompressRatio) { this.decompressRatio= decompressRatio; }
	public	void	setDecompressRatioValue(int decompressRatioValue) { this.decompressRatioValue = decompressRatioValue; }
	public	void	setSelectAll(boolean selectAll) { this.selectAll = selectAll; }
	public	void	setSpyware(boolean spyware) { this.spyware = spyware; }
	public	void	setAdware(boolean adware) { this.adware = adware; }
	public	void	setDialers(boolean dialers) { this.dialers= dialers; }
	public	void	setJoke(boolean joke) { this.joke = joke; }
	public	void	setHackingTools(boolean hackingTools) { this.hackingTools = hackingTools; }
	public	void	setRemoteAT(boolean remoteAT) { this.remoteAT = remoteAT; }
	public	void	setPasswordCA(boolean passwordCA) { this.passwordCA = passwordCA; }
	public	void	setOthers(boolean others) { this.others= others; }

	public	boolean	isVirusScan() { return virusScan; }
	public	boolean	isScanAllFileTypes() { return scanAllFileTypes; }
	public	boolean	isIntelliScan() { return intelliScan; }
	public	boolean	isSpecifiedFileTypes() { return specifiedFileTypes; }
	public	boolean	isDisableFilterButton() { return disableFilterButton; }
	public	boolean	isNumberOfFiles() { return numberOfFiles; }
	public	int	getNumberOfFilesValue() { return numberOfFilesValue; }
	public	boolean	isSizeOfCompressedFiles() { return sizeOfCompressedFiles; }
	public	int		getSizeOfCompressedFilesValue() { return sizeOfCompressedFilesValue; }
	public	int		getSizeUnitValue() { return sizeUnitValue; }
	public	boolean	isNumberOfLayers() { return numberOfLayers; }
	public	int		getNumberOfLayersValue() { return numberOfLayersValue; }
	public	boolean	isDecompressRatio() { return decompressRatio; }
	public	int		getDecompressRatioValue() { return decompressRatioValue; }
	public	boolean	isSelectAll() { return selectAll; }
	public	boolean	isSpyware() { return spyware; }
	public	boolean	isAdware() { return adware; }
	public	boolean	isDialers() { return dialers; }
	public	boolean	isJoke() { return joke; }
	public	boolean	isHackingTools() { return hackingTools; }
	public	boolean	isRemoteAT() { return remoteAT; }
	public	boolean	isPasswordCA() { return passwordCA; }
	public	boolean	isOthers() { return others; }

	/**
	 * Appends to the end of the list. The servlet uses this both when loading from the config and
	 * when rebuilding from the form.
	 */
	public void addStringToVector(int type, String s) {
		internalIndex[type].add(s);
	}

	public Vector getStringVector(int type) {
		return internalIndex[type];
	}

	/**
	 * Inserts at the given position. Vector.add throws if index is negative or larger than the
	 * current size.
	 */
	public void addStringToVector(int type, int index, String s) {
		internalIndex[type].add(index, s);
	}

}
