package Core.Evaluation.Action.Custom;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.RegistryItem;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Operates on a deck held as a registry list. The "operation" parameter picks one of build,
 * shuffle, getSize, getCard or clear, and each call runs exactly one of them.
 */
public class CardDeckAction extends EvaluationElement implements Action {

	private static final String OPERATION = "operation";
	private static final String SIZE_OUT = "sizeOut";
	private static final String SIZE_IN = "sizeIn";
	private static final String CARD_ID = "cardId";
	private static final String SOURCE = "source";
	private static final String DESTINATION = "destination";
	private static final String LOCATION = "location";
	private static final String INDEX = "index";
	
	/**
	 * An enum item associated with each of the possible types of operation.
	 * @see {@link CardDeckAction}
	 */
	public static enum DeckOperation {
		BUILD("build"),
		SHUFFLE("shuffle"),
		GET_SIZE("getSize"),
		GET_CARD("getCard"),
		CLEAR("clear"),
		UNKNOWN("unknown");
		
		private final String name;
		
		/**
		 * @param name String used in the settings file as operation identifier
		 */
		private DeckOperation(String name) {
			this.name = name;
		}
		
		/**
		 * Construct appropriate operation enum item from its settings file alias.
		 * @param name Alias of the operation of interest
		 * @return Enum item for the operation, {@link UNKNOWN} if not found
		 */
		public static final DeckOperation get(String name) {
			if(name == null) return UNKNOWN;
			for(DeckOperation type : values()) {
				// Both sides are lowercased, so "GetSize", "getsize" and "GETSIZE" all select
				// GET_SIZE.
				if(type.name.toLowerCase().equals(name.toLowerCase())) return type;
			}
			return UNKNOWN;
		}
		
	}

	
	@Override
	public boolean execute(GEvent event) {
		String op = acquireRawData(OPERATION);
		// A missing operation fails quietly. Only an unrecognised name is logged.
		if(op == null) return false;
		DeckOperation operation = DeckOperation.get(op);
		if(operation == DeckOperation.UNKNOWN) {
			Logger.logError("Unknown deck operation encountered!", op);
			return false;
		}
		// Defaults to 0, so getCard without an index draws the first card of the list.
		Integer index = 0; //operation index
		RegistryItem location = null;
		RegistryItem source = null;
		RegistryItem destination = null;
		String locationPath = null, sourcePath = null;
		// These operations need an existing deck at location. A missing registry item fails here
		// and is never created.
		if(operation.equals(DeckOperation.GET_CARD) || operation.equals(DeckOperation.GET_SIZE) ||
				operation.equals(DeckOperation.SHUFFLE) || operation.equals(DeckOperation.CLEAR)) {
			//require location parameter
			locationPath = acquireRawData(LOCATION);
			if(locationPath == null) return false;
			location = m_RuleHandler.getRegistry().getItem(locationPath);
			if(location == null) {
				Logger.logError("Location of deck was not specified!");
				return false;
			}
		}
		else if(operation.equals(DeckOperation.BUILD)) {
			if(hasParam(SOURCE)) {
				//there is a defined source that the entries are to be built from
				sourcePath = acquireRawData(SOURCE);
				if(sourcePath == null) return false;
				source = m_RuleHandler.getRegistry().getItem(sourcePath);
				if(source == null) {
					Logger.logError("Source element for building of deck containing referenced cards was defined incorrectly!", sourcePath);
					return false;	
				}
			}
			String destinationPath = acquireRawData(DESTINATION); //list to add the new cards into
			if(destinationPath == null) return false;
			destination = m_RuleHandler.getRegistry().getItem(destinationPath);
			if(destination == null) {
				// Creates the destination by writing a null value and then reads it again, so
				// destination is not null from here on.
				m_RuleHandler.getRegistry().setValue(destinationPath, null);
				destination = m_RuleHandler.getRegistry().getItem(destinationPath);
			}
			// Every build starts from an empty list. Earlier cards are discarded even if the build
			// then fails on an empty source.
			destination.clearList();
		}
		
		//process operation
		switch(operation) {
		case BUILD: 
			if(source != null) {
				//build cards with specific card values (one card per child of source item)
				if(source.listSize() == 0) {
					Logger.logError("Trying to build deck out of empty reference source!", sourcePath);
					return false;
				}
				for(int i = 0; i < source.listSize(); i++) {
					// Cards are indexes into source, not copies of its children. For example, a
					// source with 3 children yields cards 0, 1 and 2.
					destination.addListItem(new RegistryItem(i));
				}
			}
			else {
				//build cards as empty entries (sizeIn)
				Integer size = acquireData(SIZE_IN, ParameterType.INTEGER);
				if(size == null) return false;
				for(int i = 0; i < size; i++) {
					// Cards built from sizeIn hold -1. A size of 0 or less leaves the deck empty
					// and still returns true.
					destination.addListItem(new RegistryItem(-1));
				}
			}
			return true;
		
		case GET_CARD: 
			if(hasParam(INDEX)) {
				//acquire index of card to get
				index = acquireData(INDEX, ParameterType.INTEGER);
				if(index == null) return false;
			}
			//get n-th item from deck
			if(location.listSize() == 0) {
				Logger.logError("Trying to retrieve card from empty deck!", locationPath);
				return false;
			}
			// The index must be below the deck size. For example, a deck of 5 accepts indexes up
			// to 4.
			if(location.listSize() <= index) {
				Logger.logError("Indexing out of bounds while getting a card! (deck " + location.listSize() + " <= " + index + " index)", locationPath);
				return false;
			}
			//remove and return card
			RegistryItem item = location.removeListItem(index);
			return storeData(CARD_ID, item.getValue());
			
		case GET_SIZE: 
			return storeData(SIZE_OUT, location.listSize());
			
		case CLEAR: 
			location.clearList();
			return true;
			
		case SHUFFLE: 
			if(location.listSize() == 0) {
				Logger.logWarning("Shuffling empty deck!", locationPath);
				// Shuffling an empty deck only warns and still counts as success.
				return true;
			}
			location.shuffle();
			return true;
		}
		return false;
	}
	
	@Override
	public void construct(List<XEvaluationParam> params) {
		// Default output targets, registered before the supplied params are processed.
		setParam(SIZE_OUT, //size of deck
				new ParamItem(AccessType.VARIABLE, SIZE_OUT));
		setParam(CARD_ID, //id of obtained card
				new ParamItem(AccessType.VARIABLE, CARD_ID));
		super.construct(params);
		// Only operation is required here. Location, destination, source and sizeIn are checked
		// when executing.
		mandatoryParam(OPERATION);
	}
	
	@Override
	public int getRequiredEventSubscriptions() {
		return GEventFilter.EventType.NONE.id;
	}
}
