/*
 * Ignores its screen argument and runs PartyListScreen.leaveParty, which sends a refresh request.
 */
package unnamed;

final class PartyConfirmAction implements Action
{
	PartyConfirmAction(PartyListScreen screen)
	{
	}

	@Override
	public final void run()
	{
		PartyListScreen.leaveParty();
	}
}
